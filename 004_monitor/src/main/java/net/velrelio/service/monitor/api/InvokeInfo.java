/*
 * Holds five values (project name, host, port, servlet and path) in a mutable bean; each setter
 * stores its argument unchanged with no checks, so nulls pass straight through to the getters.
 */
package net.velrelio.service.monitor.api;

public class InvokeInfo {
    private String projectName;
    private String host;
    /**
     * Boxed, so an unset port reads as null rather than 0.
     */
    private Integer port;
    private String servlet;
    private String path;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getServlet() {
        return servlet;
    }

    public void setServlet(String servlet) {
        this.servlet = servlet;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
