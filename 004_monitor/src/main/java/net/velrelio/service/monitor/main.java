/*
 * Exercises Probe by recording the same URL twice, five seconds apart; the sleep lets the first
 * asynchronous insert run meanwhile.
 */
package net.velrelio.service.monitor;

public class main {
    public static void main(String[] args) {
        Probe.doRequest("http://www.course-site.example/course/gethotcourse", "test");
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Probe.doRequest("http://www.course-site.example/course/gethotcourse", "test");
    }
}
