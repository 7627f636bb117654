/*
 * Holds one heartbeat: host and project name, with date and time as Integers; the test's
 * invoke_beat rows carry these columns, beat_date as a day count and beat_time as a 300-second
 * slot within the day.
 */
package net.velrelio.service.monitor.api;

public class InvokeBeat {
    private String host;
    private String projectName;
    private Integer beatDate;
    private Integer beatTime;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getBeatDate() {
        return beatDate;
    }

    public void setBeatDate(Integer beatDate) {
        this.beatDate = beatDate;
    }

    public Integer getBeatTime() {
        return beatTime;
    }

    public void setBeatTime(Integer beatTime) {
        this.beatTime = beatTime;
    }
}
