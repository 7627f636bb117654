/*
 * Records probed HTTP requests and periodic heartbeats in the database through ProbeDao, off the
 * caller's thread. doRequest and doBeat hand work and beat to CompletableFuture.runAsync, so
 * callers return at once and failures show only as console output. work parses the URL, drops
 * intranet hosts and ignored paths, derives the port and inserts an InvokeInfo. beat turns the
 * database clock into a day number and a slot within that day. Settings are static fields that
 * every task reads when it runs.
 */
package net.velrelio.service.monitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrelio.service.monitor.api.InvokeBeat;
import net.velrelio.service.monitor.api.InvokeInfo;
import net.velrelio.service.monitor.dao.ProbeDao;

public class Probe {
    /**
     * The path must start with "/" for a match, and the port group is optional, so group("port")
     * is null when the URL has none.
     */
    static Pattern pattern = Pattern.compile("(?<protocol>\\w+)\\://(?<host>[\\w\\.\\-]+)(\\:(?<port>\\d+))?(?<path>/[\\W\\w]*)");
    /**
     * Length in minutes of each heartbeat slot used by beat; it must not be zero.
     */
    static Integer beatInterval = 5;
    static boolean debug = false;
    static boolean allowIntranet = false;
    static List<String> ignoreRequest = new ArrayList<String>();

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void allowIntranet(boolean allow) {
        allowIntranet = allow;
    }

    public static void clearIgnoreRequest() {
        ignoreRequest.clear();
    }

    /**
     * 添加忽略的请求
     *
     * @param startUrl 要忽略的路径前缀
     */
    public static void addIgnoreRequest(String startUrl) {
        if (startUrl == null) {
            return;
        }
        // Prefixes are trimmed and lowercased to match how work normalises the path; blank input
        // is dropped and duplicates are kept.
        String u = startUrl.trim().toLowerCase();
        if (!u.equals("")) {
            Probe.ignoreRequest.add(u);
        }
    }

    /**
     * 执行探测请求
     *
     * @param requestURL  访问路径
     * @param projectName 项目名称
     */
    public static void doRequest(String requestURL, String projectName) {
        // Without an executor the task runs on the common ForkJoinPool, and the returned future is
        // discarded.
        CompletableFuture.runAsync(() -> Probe.work(requestURL, projectName));
    }

    /**
     * 心跳探测
     *
     * @param host        访问主机
     * @param projectName 项目名称
     */
    public static void doBeat(String host, String projectName) {
        CompletableFuture.runAsync(() -> Probe.beat(host, projectName));
    }

    static void setBeatInterval(Integer beatInterval) {
        Probe.beatInterval = beatInterval;
    }

    static void work(String requestURL, String projectName) {
        if (debug) {
            System.out.println("probe: url: " + requestURL);
        }
        try {
            InvokeInfo invokeInfo = new InvokeInfo();
            if (projectName == null) {
                projectName = "";
            }
            invokeInfo.setProjectName(projectName);
            invokeInfo.setPath(requestURL);

            Matcher matcher = Probe.pattern.matcher(requestURL);
            // If the URL does not match, host, port and servlet stay unset, but the row is still
            // inserted with the raw path.
            if (matcher.find()) {
                String protocol = matcher.group("protocol");
                String host = matcher.group("host");

                // Hosts are compared as text prefixes, so only literal addresses and "localhost"
                // are caught.
                if (!allowIntranet) {
                    if (host.startsWith("192.168.") ||
                            host.startsWith("0:0:0:0:0:0:0:1") || host.equals(":1") ||
                            host.equals("localhost") || host.equals("0.0.0.0") || host.startsWith("10.") ||
                            host.startsWith("127.0.0.1") || host.startsWith("172.16.") || host.startsWith("172.17.") ||
                            host.startsWith("172.18.") || host.startsWith("172.19.") || host.startsWith("172.20.") ||
                            host.startsWith("172.21.") || host.startsWith("172.22.") || host.startsWith("172.23.") ||
                            host.startsWith("172.24.") || host.startsWith("172.25.") || host.startsWith("172.26.") ||
                            host.startsWith("172.27.") || host.startsWith("172.28.") || host.startsWith("172.29.") ||
                            host.startsWith("172.30.") || host.startsWith("172.31")) {
                        System.out.println("host: " + host + ", skip");
                        return;
                    }
                }

                String port = matcher.group("port");
                String path = matcher.group("path");

                // The first matching prefix wins; prefix "/course" drops "/Course/list" because
                // both sides are lowercased.
                if (ignoreRequest.size() > 0) {
                    for (String s : ignoreRequest) {
                        if (path.toLowerCase().trim().startsWith(s)) {
                            System.out.println("ignore url(" + s + "): " + path);
                            return;
                        }
                    }
                }

                invokeInfo.setHost(host);
                Integer pt = 80;
                if (protocol.trim().toLowerCase().equals("https")) {
                    pt = 443;
                }
                if (port != null && !port.equals("")) {
                    pt = Integer.parseInt(port);
                }
                invokeInfo.setPort(pt);
                invokeInfo.setServlet(path);
            }

            ProbeDao.InsertInvokeInfo(invokeInfo);
            if (debug) {
                System.out.println("probe: worked");
            }
        } catch (Exception ex) {
            System.out.println("Probe Error:" + ex.getMessage());
        }
    }


    static void beat(String host, String projectName) {
        Long v = ProbeDao.CurTime();
        if (v == null) {
            if (debug) {
                System.out.println("probe: not get current time");
            }
            return;
        }
        if (debug) {
            System.out.println("probe: current: " + v);
        }
        // Splits the seconds into whole days and a slot within the day: v = 90000 with a 5-minute
        // interval gives day 1 and left 3600, so the slot is 3600/300 = 12.
        Long day = v / 86400;
        Long left = v % 86400;
        left = left / (60 * Probe.beatInterval); // 按 beatInterval 分钟分段
        //执行SQL
        InvokeBeat invokeBeat = new InvokeBeat();
        invokeBeat.setProjectName(projectName);
        invokeBeat.setBeatDate(day.intValue());
        invokeBeat.setBeatTime(left.intValue());
        invokeBeat.setHost(host);
        ProbeDao.InsertInvokeBeat(invokeBeat);
        if (debug) {
            System.out.println("探针当前时间: " + day + "," + left);
        }
    }
}
