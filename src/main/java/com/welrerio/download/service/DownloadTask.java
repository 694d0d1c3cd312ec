/*
 * Downloads one file for a DownloadSegment by choosing a request strategy from the URL's host and
 * any known source MD5, opening one HTTP connection only to read headers, then splitting the body
 * into 1, 3 or 5 byte ranges that RangeDownloader instances fetch into the same file on the
 * service executor. download then polls once a second: it sums progress, restarts failed ranges on
 * another mirror or the fastest URL seen, runs a speed check every ten polls, and reports to the
 * listener. It returns a code (1 downloaded, 2 failed, 4 paused, 6 local file already valid, 7
 * direct request timed out). handleResult turns that code into callbacks, MD5 verification and
 * recursive retries, and run is the Runnable entry point. The fields persist across those retries:
 * source URL and MD5, the expected hashes in serverMd5s, speed samples, the fastest URL and the
 * timeout flag.
 */
package com.welrerio.download.service;

import android.content.pm.PackageManager;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;
import com.welrerio.ge.model.Segment;
import com.welrerio.ge.util.HttpClient2;
import com.welrerio.ge.util.Md5Util;
import com.welrerio.ge.util.NetUtil;
import com.welrerio.ge.util.RangeDownloader;
import com.welrerio.ge.util.SpeedFormat;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/** 下载任务 */
final class DownloadTask implements Runnable {
    
    /** 网络可用时的重试次数 */
    private int retryCount = 0;
    
    // 下载地址的请求方式
    private final int SOURCE_DIRECT = 0;
    /**
     * Source kinds returned by chooseSource; openConnection also receives them to pick the
     * matching failure callback, and SOURCE_OTHER shares the SOURCE_WEB branch of download.
     */
    private final int SOURCE_BACKUP = 1;
    private final int SOURCE_WEB = 2;
    private final int SOURCE_MPK_BACKUP = 3;
    private final int SOURCE_MPK_WEB = 4;
    private final int SOURCE_OTHER = 5;
    
    /**
     * When url and md5 are both non-empty, chooseSource picks a backup-style source, which builds
     * the request by prefixing a mirror host to url; with the two-argument constructor both stay
     * null, so a web-style source is chosen and they are later read back from the info.
     */
    public DownloadTask(DownService service, DownloadSegment task, String url, String md5) {
        this.service = service;
        this.task = task;
        sourceUrl = url;
        sourceMd5 = md5;
    }
    public DownloadTask(DownService service, DownloadSegment task) {
        this.service = service;
        this.task = task;
    }
    /** 下载*/
    private int download(int offset) {
        
        // 创建一个下载状态信息
        DownloadInfo info = task.getInfo();
        
        // offset is handleResult's retry count: it rotates mirror hosts as offset % hosts.length,
        // shifts each segment's starting mirror, and at 4 (the fifth and last attempt) moves apk
        // URLs onto apke hosts. Speed is reset so listeners never see the previous attempt's
        // value.
        info.setSpeed(0);
        
        // 加入正在下载的池
        connection = null;
        pendingUrls.put(info.getId(), null);
        
        // Declared outside the try so the catch can stop and fail any segments already started
        // before an exception.
        Segment[] segments = null;
        try {
            // 此处通知监视器，该任务被放入下载线程池中
            if (service.monitor != null)
                service.monitor.onQueued(task);
            
            /** 找到可用的下载地址    */
            int types = chooseSource(info);
            service.log("下载状态类型为： " + types);
            
            // A branch leaves connection null when openConnection failed; the header reads after
            // the switch then throw, and the catch returns 2, so a failed open becomes a retryable
            // failure.
            switch (types) {
                case SOURCE_DIRECT: {
                    // 直接请求，是否超时由定时器判定
                    if (info.getUrl() != null && service.urlSuffix != null
                            && !info.getUrl().contains(service.urlSuffix)) {
                        // The contains check appends the suffix at most once, so repeated attempts
                        // on the same info do not stack it.
                        info.setUrl(info.getUrl() + "-" + service.urlSuffix);
                    }
                    // The scheduled task is handed this instance and runs after timeoutMillis (5
                    // s) on the timer's own thread; success below needs both a non-null connection
                    // and an unset timeout flag.
                    scheduleTimeout(task);
                    if (service.monitor != null) {
                        service.monitor.onRequestStart(task);
                    }
                    long startTime = System.currentTimeMillis();
                    connection = openConnection(info, SOURCE_DIRECT);
                    // Passing null to timedOut only reads the flag without changing it.
                    if (!timedOut(null) && connection != null) {
                        if (service.monitor != null && connection != null) {
                            service.log(info.getId() + " " + sourceUrl + " 请求down成功");
                            service.monitor.onRequestSuccess(task);
                        }
                        break;
                    }
                    if (service.monitor != null) {
                        service.monitor.onRequestTimeout(task);
                    }
                    // A quick failure waits one second before returning, so the next attempt is
                    // not immediate: a refusal after 200 ms sleeps 1 s, while a stall of 6 s
                    // returns at once.
                    if (System.currentTimeMillis() - startTime <= timeoutMillis) {
                        Thread.sleep(1000);
                    }
                    // handleResult only logs code 7; it does not retry.
                    return 7;
                }
                case SOURCE_BACKUP:
                    // On the fourth retry, non-egg resources move to the apke hosts while egg
                    // resources keep their current URL unchanged.
                    if (offset == 4) {
                        
                        // 如果是金蛋
                        if (info.isGoldEgg()) {
                            
                            service.log("apk备用地址下载→ 金蛋 ,错误次数→" + offset + "："
                                    + info.getUrl());
                            
                        } else {
                            
                            // 修改下载的目标地址
                            String Host = service.apkeHosts[offset % service.apkeHosts.length];
                            info.setUrl(Host + sourceUrl);
                            
                            service.log("apke备用地址下载：错误次数→" + offset + ": " + info.getUrl());
                            
                        }
                        
                    } else {
                        
                        // 如果是金蛋
                        if (info.isGoldEgg()) {
                            
                            // 修改下载的目标地址
                            String Host = service.eggHosts[offset % service.eggHosts.length];
                            info.setUrl(Host + sourceUrl);
                            
                            service.log("apk备用地址下载→ 金蛋：" + info.getUrl());
                            
                        } else {
                            
                            // 如果是正常的资源
                            // 修改下载的目标地址
                            String Host = service.apkHosts[offset % service.apkHosts.length];
                            // Same rotation as the egg case but over the apk host list.
                            info.setUrl(Host + sourceUrl);
                            
                            service.log("apk备用地址下载→ 正常资源：" + info.getUrl());
                            
                        }
                    }
                    
                    // 通知监视器当前正在使用备用地址
                    if (service.monitor != null) {
                        service.monitor.onBackupStart(task);
                    }
                    
                    // 连接
                    connection = openConnection(info, SOURCE_BACKUP);
                    
                    if (service.monitor != null && connection != null) {
                        service.log(info.getId() + " " + sourceUrl + " " + "请求备用地址成功");
                        service.monitor.onBackupSuccess(task);
                    }
                    break;
                // Web and other sources request the info's URL as it stands, so they depend on
                // redirects to reach the file.
                case SOURCE_WEB: // Web 地址，用web形式下载
                case SOURCE_OTHER:
                    if (service.monitor != null) {
                        service.monitor.onWebStart(task);
                    }
                    
                    // On the fourth retry, an apk-host URL is rebased onto the apke hosts; because
                    // it matches none of them, rebaseUrls leaves element 0 as the first apke host
                    // plus the same path.
                    if (offset == 4) {
                        if (containsHost(service.apkHosts, info.getUrl())) {
                            String[] apkeUrls = rebaseUrls(service.apkeHosts, info.getUrl());
                            if (apkeUrls != null && apkeUrls.length > 0
                                    && apkeUrls[0] != null
                                    && apkeUrls[0].length() > 0) {
                                info.setUrl(apkeUrls[0]);
                            }
                        }
                        service.log("错误次数为：" + offset + "引用的下载地址为：" + info.getUrl());
                    }
                    
                    // Web-style attempts take sourceMd5 and sourceUrl from the info. Because these
                    // fields persist across handleResult's recursive retries, a later attempt can
                    // switch chooseSource to a backup branch when the info supplied both values.
                    connection = openConnection(info, SOURCE_WEB);
                    sourceMd5 = info.getSourceMd5();
                    sourceUrl = info.getSourceUrl();
                    
                    if (service.monitor != null && connection != null) {
                        service.monitor.onWebSuccess(task);
                    }
                    break;
                case SOURCE_MPK_BACKUP:
                    // 修改下载的目标地址
                    String Host = service.mpkHosts[0];
                    info.setUrl(Host + sourceUrl);
                    
                    service.log("mpk备用地址下载→ 正常资源：" + info.getUrl());
                    
                    // 通知监视器当前正在使用备用地址
                    if (service.monitor != null) {
                        service.monitor.onBackupStart(task);
                    }
                    
                    // 连接
                    connection = openConnection(info, SOURCE_MPK_BACKUP);
                    
                    if (service.monitor != null && connection != null) {
                        service.log(info.getId() + " " + sourceUrl + " " + "请求备用地址成功");
                    }
                    
                    break;
                case SOURCE_MPK_WEB:
                    if (service.monitor != null) {
                        service.monitor.onWebStart(task);
                    }
                    
                    connection = openConnection(info, SOURCE_MPK_WEB);
                    sourceMd5 = info.getSourceMd5();
                    sourceUrl = info.getSourceUrl();
                    
                    if (service.monitor != null && connection != null) {
                        service.monitor.onWebSuccess(task);
                    }
                    break;
                default:
                    break;
            }
            
            // A pause requested during the connection phase returns 4 before the file is touched.
            if (!task.isPaused()) {
                
                // 当前连接的 URL（可能是经过重定向后的）
                URL url = connection.getURL();
                // getContentLength is an int and is -1 for unknown lengths or those over
                // Integer.MAX_VALUE; openConnection already rejected non-positive lengths, so here
                // it is at least 1.
                int contentLength = connection.getContentLength();
                info.setTotalSize(contentLength);// 下载资源的总大小
                
                // 获取存储文件路径
                File sd = new File(info.getSaveDir());
                // The mkdirs result is not checked; if the directory is missing, createNewFile
                // below throws and the attempt returns 2.
                sd.mkdirs();
                
                // 获取真实 URL 字符串 & 真实路径
                String realUrl = url.toString();
                String realPath = url.getPath();
                
                // 更新到 DownloadInfo
                info.setUrl(realUrl);
                info.setSourceMd5(sourceMd5);
                info.setSourceUrl(sourceUrl);
                info.setRealUrl(realUrl);
                
                // Range support decides below whether the body is split at all.
                rangeSupported = checkRangeHeader(connection, info);
                // 只用到了响应头，数据由各分段自己的连接读取
                connection.disconnect();
                
                service.log(info.getId() + " " + sourceUrl + " " + "得到的长地址路径：" + realPath);
                service.log(info.getId() + " " + sourceUrl + " " + "得到的长地址: " + realUrl);
                service.log(info.getId() + " " + sourceUrl + " " + "得到的数据大小：" + contentLength);
                
                // 检查真实 URL 是否在允许的范围内
                if (!service.isAllowedExtension(realPath)) {
                    String failedUrl =  failedUrls.get(info.getId());
                    if (failedUrl != null && !failedUrl.equals("")) {
                        service.isAllowedExtension(failedUrl);
                    }
                    // 错误的响应码
                    final int ERROR_FILE_TYPE = 4;
                    StringBuilder sb = new StringBuilder();
                    sb.append(info.getId()).append("   ").append("错误类型：后缀不匹配\n").append("请求地址：")
                            .append(info.getUrl()).append("\n").append("返回的长地址为：").append(realUrl);
                    
                    if (realPath != null && realPath.contains("404.html")) {
                        info.setErrorType(1);
                    } else {
                        info.setErrorType(ERROR_FILE_TYPE);
                    }
                    throw new Exception(sb.toString());
                } else {
                    // Only an http prefix is compared, so the apke notice fires only when the
                    // final http host equals the apke host for this retry's index.
                    String host = "http://" + url.getHost();
                    String apkeHost = service.apkeHosts[offset % service.apkeHosts.length];
                    if (apkeHost.equals(host) && service.monitor != null) {
                        service.monitor.onApkeHost(task);
                    }
                }
                
                // 本地存储文件
                File download_target = new File(sd, info.getFileName());
                service.log(info.getId() + "   " + "存储文件地址：" + download_target.getAbsolutePath());
                
                // createNewFile leaves an existing file alone, so a partial file from an earlier
                // attempt keeps its length, and the saved positions resume into it.
                download_target.createNewFile();
                info.setFile(download_target);
                long downLoadSize = download_target.length();
                
                // 判定本地是否有同样的文件,有的话就验证，没有就继续
                if (contentLength == downLoadSize && downLoadSize > 0) {
                    
                    service.log(info.getId() + "   " + "本地已经存在，该文件：" + download_target.getAbsolutePath()
                            + "\n,正在进行md5验证");
                    
                    if (service.listener != null) {
                        service.listener.onVerifying(info);
                    }
                    
                    // A local file exactly as long as the remote one may already be complete. With
                    // a server hash it is verified by MD5; if requestMd5 returns false (five
                    // failed tries or a non-1 status), a parseable .apk counts as done. Either
                    // success returns 6 without fetching any bytes.
                    if (requestMd5(info, realUrl)) {
                        
                        // 验证MD5值
                        if (verifyMd5(info, download_target)) {
                            
                            // 本地文件已验证通过
                            return 6;
                        } else {
                            
                            // 设置重新下载
                            service.downloadManager.removeRecord(info.getId(), info.getType());
                            // A full-length file with a wrong hash loses its saved positions and
                            // is truncated to zero, so every segment starts again from its nominal
                            // offset.
                            download_target.delete();
                            download_target.createNewFile();
                            info.setFile(download_target);
                            service.log("本地缓存数据文件已经损坏,清楚缓存，重新开始下载");
                            
                            // 监视器通知
                            if (service.monitor != null) {
                                service.monitor.onCacheCorrupt(task);
                            }
                        }
                    } else {
                        
                        // If neither check passes, execution falls through to the normal segment
                        // download using the existing file.
                        if (info.getExtension().equals(".apk") && isValidApk(download_target)) {
                            // 认为完成下载
                            service.log(info.getId() + "   " + "该文件：" + download_target.getAbsolutePath()
                                    + "\n,无法获取服务端，md5值仅做简单 apk验证");
                            return 6;
                        }
                    }
                } else if (downLoadSize > contentLength) {
                    // 设置重新下载
                    service.downloadManager.removeRecord(info.getId(), info.getType());
                    
                    // A local file longer than the remote content cannot be a prefix of it, so it
                    // is emptied by deleting and recreating it.
                    download_target.delete();
                    download_target.createNewFile();
                    info.setFile(download_target);
                    
                } else if (downLoadSize == 0) {
                    // 设置重新下载
                    service.downloadManager.removeRecord(info.getId(), info.getType());
                }
                
                // 读取服务端的md5
                if (sourceMd5 == null
                        || sourceUrl == null
                        || sourceMd5.length() <= 0
                        || sourceUrl.length() <= 0) {
                    // Without a source MD5, the expected hash is fetched as a separate executor
                    // task that runs alongside the segment downloads and fills serverMd5s.
                    fetchServerMd5(info, realUrl);
                } else {
                    // A known source MD5 is used directly as the expected hash for verifyMd5.
                    serverMd5s.put(info.getId(), sourceMd5);
                }
                
                // 构建多个点下载
                String[] urls = buildUrls(realUrl);
                
                // Saved resume positions are indexed by segment number, so the array must have at
                // least threadCount entries; a shorter one throws and the attempt returns 2.
                long[] downloadSizes = service.downloadManager.getPositions(info.getId(), info.getType());
                
                // 分配线程数
                int threadCount = rangeSupported ? threadCountFor(realUrl, contentLength) : 1;
                service.log("本次任务为：" + threadCount + " 线程," + urls.length + " 点下载");
                
                // 每个分块的大小
                int block = 0;
                // Ceiling division so the blocks cover every byte: 10,000,001 bytes over 5 threads
                // gives a block of 2,000,001, and 3000 bytes over 3 gives exactly 1000.
                if (contentLength % threadCount == 0) {
                    block = contentLength / threadCount;
                } else {
                    block = contentLength / threadCount + 1;
                }
                segments = new Segment[threadCount];
                
                // 启动多个线程进行下载
                for (int i = 0; i < segments.length; i++) {
                    
                    // 下载起始位置
                    long initialPosition = (i == 0) ? (0) : (i * block + 1);
                    // Segment 0 nominally spans 0 to block and segment i spans i*block+1 to
                    // (i+1)*block; for 3000 bytes and block 1000 that gives 0–1000, 1001–2000 and
                    // 2001–3000. A saved position at or past the nominal start takes over, so the
                    // segment resumes from there.
                    long startPosition = (i == 0) ? (0) : (i * block + 1);
                    
                    // 有断点时从断点开始
                    startPosition = downloadSizes[i] >= startPosition ? downloadSizes[i]
                            : startPosition;
                    
                    // 结束位置
                    long endPosition = (i + 1) * block;
                    // The ceiling block can overshoot the length: with 10 bytes and 3 threads the
                    // block is 4, so segment 2 would end at 12 and is cut to 10. The last segment
                    // is always pinned to contentLength.
                    if (endPosition > contentLength) {
                        endPosition = contentLength;
                    }
                    if (i == segments.length - 1) {
                        endPosition = contentLength;
                    }
                    
                    // 分块数据
                    service.log(info.getId() + "   " + i + " 号，线程"
                            + "下载到的数据大小为 -> " + (startPosition-initialPosition)
                            + "  tem_startPosition = " + initialPosition + "  startPosition = "
                            + " " + startPosition + "    endPosition = " + endPosition);
                    
                    // 选取其中的一个点作为本次下载的地址
                    String current = urls[((i + offset) % urls.length)];
                    
                    // 创建片段
                    RangeDownloader downloader =
                            new RangeDownloader(service, info, rangeSupported, i, new URL(current),
                                    download_target, startPosition, endPosition, startPosition);
                    
                    // Each segment started on mirror (i + offset) % urls.length, so with three
                    // mirrors and offset 1, segments 0, 1 and 2 use mirrors 1, 2 and 0. The
                    // Segment holds the downloader plus the check count, error count and mark
                    // position used by the loop.
                    segments[i] = new Segment(i, 0, downloader);
                    
                    // Only ranges with bytes left are executed. A range whose saved position
                    // already reached its end is marked finished so the completion check counts
                    // it. The mark is the baseline checkSpeed measures from.
                    if (endPosition > startPosition) {
         
                        // 从断点开始下载
                        segments[i].setMarkPosition(startPosition);
                        
                        // 执行该下载块
                        service.executor.execute(segments[i].getDownloader());
                    } else {
                        segments[i].getDownloader().setFinished(true);
                    }
                    service.log(
                            info.getId() + "   " + i + "号线程，数据源  " + "\n" + "-> " + current + "\n");
                }
                // pass becomes 1 once every downloader reports finished. times counts polls,
                // roughly seconds given the sleep at the end of each pass, and currentSize
                // remembers the previous pass's total.
                int pass = 0;
                int times = 0;
                // Progress is contentLength % threadCount plus each segment's position minus the
                // previous segment's end. With ranges ending at 1000, 2000 and 3000 and positions
                // 500, 1500 and 2500, that is 0 + 500 + 500 + 500 = 1500.
                int residue = contentLength % threadCount;
                long currentSize = 0;
                // If the network is down at this point, the loop never runs and the method stops
                // the just-started segments and returns 2.
                boolean hasNet = NetUtil.isNetworkAvailable(service);
                long idleTimes = 0;
                while (pass == 0 && (!task.isPaused()) && hasNet) {
                    task.setRunning(true);
                    
                    // Refreshed each pass, so a network drop ends the loop after the current pass
                    // instead of mid-way.
                    hasNet = NetUtil.isNetworkAvailable(service);
                    long downloaded = residue;
                    times++;
                    // 循环
                    for (int i = 0, len = segments.length; i < len; i++) {
                        long commit_downSize =
                                (i == 0) ? segments[i].getDownloader().getCurrentPosition() - 0
                                        : segments[i].getDownloader().getCurrentPosition()
                                                - segments[i - 1].getDownloader().getEndPosition();
                        
                        // 已经提交的下载数
                        downloaded += commit_downSize;
                        // Copies the downloader's position into the Segment, giving checkSpeed a
                        // per-pass snapshot.
                        segments[i].setCurrentPosition(segments[i].getDownloader().getCurrentPosition());
                        
                        // 未暂停、有网络且该分块失败时从断点开始下载
                        if (!task.isPaused() && NetUtil.isNetworkAvailable(service)
                                && segments[i].getDownloader().isFailed()
                                && !segments[i].getDownloader().isFinished()) {
                            // 读取下次该从哪个地方开始下载
                            long[] startPositions =
                                    service.downloadManager.getPositions(info.getId(), info.getType());
                            // 下载失败的分块
                            int currentThreadId = segments[i].getDownloader().getThreadId();
                            // 该分块的下载失败了多少次
                            segments[currentThreadId]
                                    .setErrorCount(segments[currentThreadId].getErrorCount() + 1);
                            
                            // More than ten restarts of one segment throws, and the catch stops
                            // every segment and returns 2. checkSpeed subtracts one from the count
                            // when it stops a slow segment, so speed-based restarts do not use up
                            // this limit.
                            if (segments[currentThreadId].getErrorCount() > 10) {
                                throw new Exception(
                                        info.getId()
                                                + "   "
                                                + currentThreadId
                                                + " 号线程，错误次数太多了，算了吧，放弃！！等待下轮下载吧!" + "\n"
                                                + "引用的下载地址："
                                                + segments[currentThreadId].getDownloader().getUrl()
                                                        .toString());
                            }
                            
                            // 该分块的下载应该从这个位置开始
                            long startPosition =
                                    (currentThreadId == 0) ? (0) : (currentThreadId
                                            * block + 1);
                            
                            // The restart point is recomputed from the saved positions exactly as
                            // in the first split. Here the end is only clamped, which still gives
                            // contentLength for the last segment because threadCount*block is
                            // never below the length.
                            startPosition = startPositions[currentThreadId] >= startPosition
                                    ? startPositions[currentThreadId]
                                    : startPosition;
                            
                            // 分块的下载应该结束的位置
                            long endPosition =
                                    (currentThreadId + 1) * block;
                            if (endPosition > contentLength) {
                                endPosition = contentLength;
                            }
                            
                            // 判断是否满足下载条件
                            if (startPosition < endPosition) {
                                service.log(info.getId()
                                        + "   "
                                        + currentThreadId
                                        + "号线程，错误次数： "
                                        + segments[currentThreadId].getErrorCount()
                                        + " 未完成分配的下载任务提前停止，现重新开启，继续下载..\n");
                                
                                // 重新选择数据源，从失败的那一个下一个
                                String failUrl =
                                        segments[currentThreadId].getDownloader().getUrl()
                                                .toString();
                                // indexOfUrl yields 0 for an unknown URL, so the replacement is
                                // then mirror 1; otherwise it is the next mirror round-robin, and
                                // with a single mirror it is the same URL again. A fastest URL
                                // recorded by checkSpeed wins unless it is the one that just
                                // failed.
                                int index = indexOfUrl(failUrl, urls);
                                String current = urls[(index + 1) % urls.length];
                                String fastUrl = fastUrls.get("url");
                                if (fastUrl != null && fastUrl.length() > 0) {
                                    if (!failUrl.equals(fastUrl)) {
                                        current = fastUrl;
                                        service.log(currentThreadId + "号线程，使用高速地址...\n");
                                    }
                                }
                                service.log(info.getId()
                                        + "   "
                                        + currentThreadId
                                        + "号线程，数据源 \n" + "-> " + current + "\n");
                                // 替换新的数据源
                                RangeDownloader downloader =
                                        new RangeDownloader(service, info,
                                                rangeSupported, currentThreadId, new URL(current),
                                                download_target, startPosition, endPosition,
                                                startPosition);
                                
                                // 从断点开始下载
                                segments[currentThreadId]
                                        .setMarkPosition(startPosition);
                                // Resetting checkCount gives the new downloader ten full polls
                                // before its first speed check, measured from the new mark.
                                segments[currentThreadId].setDownloader(downloader);
                                segments[currentThreadId].setCheckCount(0);
                                // 继续下载该分块
                                service.executor.execute(segments[currentThreadId]
                                        .getDownloader());
                                Thread.sleep(500);
                            } else {
                                // No bytes remain in this range, so it counts as finished despite
                                // the failure flag.
                                segments[i].getDownloader().setFinished(true);
                            }
                        }
                    }
                    
                    // 判定全部结束
                    for (Segment segment : segments) {
                        if (!segment.getDownloader().isFinished()) {
                            pass = 0;
                            break;
                        }
                        pass = 1;
                    }
                    
                    if (pass != 0) {
                        // Info state 1 is what the code after the loop tests to return 1; the
                        // download manager record is updated with state 2.
                        service.downloadManager.updateState(2, info.getId(), info.getType());
                        info.setState(1);
                        break;
                    }
                    
                    // Bytes gained since the previous pass. On the first pass this is downloaded
                    // minus itself, i.e. 0; later, 1,500,000 now against 1,200,000 before gives
                    // 300,000. A negative result is clamped to 0.
                    int actualSize = (int) (downloaded - ((times == 1) ? downloaded : currentSize));
                    if (actualSize < 0) {
                        actualSize = 0;
                    }

                    // Averages the recent per-poll byte counts kept in tempSizes.
                    int avgSpeed = averageSpeed(times, actualSize, tempSizes);
                    
                    checkSpeed(segments, fastUrls);
                    
                    service.log(info.getId() + " 下载速度：  " + SpeedFormat.format(avgSpeed));
                    
                    // Twenty consecutive polls with no new bytes (about 20 s) stop and fail every
                    // segment. The next pass restarts each unfinished one through the failure
                    // branch above, with the speed history and the fastest URL cleared. Each such
                    // restart counts toward the ten-error limit.
                    if (actualSize == 0) {
                        idleTimes++;
                        if (idleTimes >= 20) {
                            for (int i = 0, len = segments.length; i < len; i++) {
                                Thread.sleep(100);
                                if (segments[i] != null) {
                                    segments[i].getDownloader().setStopped(true);
                                    segments[i].getDownloader().setFailed(true);
                                    segments[i].setCheckCount(0);
                                }
                            }
                            idleTimes = 0;
                            tempSizes.clear();
                            fastUrls.clear();
                            
                            service.log(info.getId() + ": 等了 20秒了，还是没有数据，暂停之前的下载，重新开启");
                        }
                    } else {
                        idleTimes = 0;
                    }
                    
                    // Progress is passed to the listener as an int, which holds because
                    // contentLength itself is an int.
                    info.setDownloadedSize(downloaded);
                    info.setSpeed(avgSpeed);
                    if (service.listener != null)
                        service.listener.onProgress(info, avgSpeed, (int) downloaded, contentLength);
                    // The one-second sleep paces the loop, so times approximates elapsed seconds
                    // and averageSpeed yields bytes per second.
                    Thread.sleep(1000);
                    currentSize = downloaded;
                }
                
                service.log(info.getId() + ": 消耗了：" + times + "秒");
                
                // 判断是否下载完成
                if (info.getState() == 1) {
                    // 通知下载完成
                    if (service.listener != null) {
                        // A final report at full size so listeners reach completion before the 1
                        // return.
                        service.listener.onProgress(info, 0, contentLength, contentLength);
                    }
                    return 1;
                } else if (task.isPaused()) {
                    // 任务暂停
                    for (Segment segment : segments) {
                        RangeDownloader downloader = segment.getDownloader();
                        downloader.setStopped(true);
                        downloader.setFailed(true);
                    }
                    // Pause stops and fails every downloader so their threads end, then returns 4.
                    return 4;
                }
                
                // 如果在循环中因为网络问题退出，它将通知Pool该任务目前是执行失败的
                if (!hasNet) {
                    for (Segment segment : segments) {
                        RangeDownloader downloader = segment.getDownloader();
                        downloader.setStopped(true);
                        downloader.setFailed(true);
                    }
                    // Code 2 sends handleResult to its retry logic, which waits while the network
                    // stays unavailable.
                    return 2;
                }
                
                for (Segment segment : segments) {
                    RangeDownloader downloader = segment.getDownloader();
                    downloader.setStopped(true);
                    downloader.setFailed(true);
                }
                // Reached only if none of the exit reasons above holds when checked; it is handled
                // like a pause.
                return 4;
            } else {
                return 4;
            }
            
        } catch (Exception e) {
            // Any exception in setup or polling, including InterruptedException from the sleeps,
            // stops all started segments and returns 2 for handleResult to retry.
            service.logError(e);
            if (segments != null) {
                for (Segment segment : segments) {
                    if (segment != null) {
                        segment.getDownloader().setStopped(true);
                        segment.getDownloader().setFailed(true);
                    }
                }
            }
            return 2;
        }
    }
    // 计算最近几次的平均下载速度
    private synchronized int averageSpeed(int times,int actualSize,Map<String,Integer> tempSizes){
        // Samples are stored under keys times % 5, a ring of the last five per-poll byte counts;
        // the loop reads keys size % 5 down to 1 and averages them. After two polls the keys are 1
        // and 2, giving (s1 + s2) / 2. When the stored keys are not 1..size, as after tempSizes is
        // cleared mid-download, missing keys count as 0.
        int avg = 0;
        long key = 0;
        try {
            tempSizes.put(String.valueOf(times % 5), actualSize);
            int n = 0;
            int sum = 0;
            for (int i = tempSizes.size(); i > 0; i--) {
                if (++n > 10) {
                    n = 10;
                    break;
                }
                key = i % 5;
                Integer sample = tempSizes.get(String.valueOf(key));
                if (sample == null) {
                    sample = 0;
                    service.log("************  ahahaahahahahahahah  ****i=" + i + "** times = "
                            + times + "**********" + key);
                }
                sum += sample;
            }
            avg = sum / (n == 0 ? 1 : n);
        } catch (Exception e) {
            service.log("出错的key = " + key);
            service.logError(e);
        }
        return avg;
    }
    /** 选择下载地址 */
    private int chooseSource(DownloadInfo info) {
        // Without a known source MD5 and URL: apk, apke and egg hosts give SOURCE_WEB, mpk hosts
        // SOURCE_MPK_WEB, fallback hosts SOURCE_DIRECT, and anything else SOURCE_OTHER. With both
        // known, the same hosts give the backup variants, and an unmatched host is decided by info
        // type "1" or "2" before the fallback and other cases.
        int types = SOURCE_MPK_BACKUP;
        if (sourceMd5 == null
                || sourceUrl == null
                || sourceMd5.length() <= 0
                || sourceUrl.length() <= 0) {
            if (containsHost(service.apkHosts, info.getUrl())
                    || containsHost(service.apkeHosts, info.getUrl())
                    || containsHost(service.eggHosts, info.getUrl())) {
                types = SOURCE_WEB;
            } else if (containsHost(service.mpkHosts, info.getUrl())) {
                types = SOURCE_MPK_WEB;
            } else if (containsHost(service.fallbackHosts, info.getUrl())) {
                types = SOURCE_DIRECT;
            } else {
                types = SOURCE_OTHER;
            }
        } else {
            // 有MD5
            if (containsHost(service.apkHosts, info.getUrl())
                    || containsHost(service.apkeHosts, info.getUrl())
                    || containsHost(service.eggHosts, info.getUrl())) {
                types = SOURCE_BACKUP;
            } else if (containsHost(service.mpkHosts, info.getUrl())) {
                types = SOURCE_MPK_BACKUP;
            } else if (info.getType().equals("1")) {
                types = SOURCE_BACKUP;
            } else if (info.getType().equals("2")) {
                types = SOURCE_MPK_BACKUP;
            } else if (containsHost(service.fallbackHosts, info.getUrl())) {
                types = SOURCE_DIRECT;
            } else {
                types = SOURCE_OTHER;
            }
            
        }
        return types;
    }
    /** 计算当前应该开启几个线程 */
    private int threadCountFor(String realUrl, int contentLength) {
        // Size is whole mebibytes by integer division: 5,000,000 bytes gives 4 and so 3 threads,
        // 20,000,000 gives 19 and so 5 threads, and under 1,048,576 bytes gives 0 and so 1 thread.
        // Only egg, apk and mpk URLs are split; apke and unknown URLs stay at one.
        int count = 1; // 默认1个
        int type = urlType(realUrl);
        switch (type) {
            case URL_GOLDEGG:
            case URL_APK:
            case URL_MPK:
                int mb = contentLength / 1024 / 1024;
                if (1 <= mb && 10 > mb) {
                    // 1M~9M
                    count = 3;
                } else if (mb >= 10) {
                    count = 5;
                }
                break;
            default:
                break;
        }
        return count;
    }
    /** 找出地址所在的位置 */
    private int indexOfUrl(String failUrl, String[] urls) {
        // Returns the last matching index, or 0 when nothing matches, which a caller cannot tell
        // apart from a match at index 0.
        int position = 0;
        for (int i = 0; i < urls.length; i++) {
            if (failUrl.equals(urls[i])) {
                position = i;
            }
        }
        return position;
    }
    // 打开下载链接
    private HttpURLConnection openConnection(DownloadInfo info, int source) {
        // Succeeds only for a 200 response with a positive Content-Length whose final URL path has
        // an allowed extension. Any other outcome, including I/O exceptions, disconnects, returns
        // null and fires the failure callback for the source kind. A 404 also sets error type 1.
        // download passes SOURCE_WEB for SOURCE_OTHER, so the switch needs no case for it.
        HttpURLConnection connection = null;
        try {
            service.log(info.getId() + "    " + sourceUrl + "  请求下载地址："
                    + info.getUrl());
            connection = NetUtil.openConnection(info.getUrl());
            service.log("666666666666666666666");
            // getResponseCode sends the request and waits for the status line; redirects are
            // resolved before it returns, which is why getURL later reports the final address.
            int responseCode = connection.getResponseCode();
            service.log(info.getId() + "   " + sourceUrl + "   服务器放回状态码："
                    + responseCode);
            
            if (responseCode != HttpURLConnection.HTTP_OK
                    || !(connection.getContentLength() > 0)
                    || !service.isAllowedExtension(connection.getURL().getPath())) {
                // 错误的响应码
                if (responseCode == 404) {
                    info.setErrorType(1);
                }
                throw new Exception(info.getId() + ": 请求地址：" + info.getUrl() + "\n" + "返回状态码："
                        + responseCode + "数据长度：" + connection.getContentLength());
            }
            
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            service.logError(e);
            if (service.monitor != null) {
                switch (source) {
                    case SOURCE_DIRECT:
                        service.monitor.onRequestFailed(info);
                        break;
                    case SOURCE_BACKUP:
                    case SOURCE_MPK_BACKUP:
                        service.monitor.onBackupFailed(info);
                        break;
                    case SOURCE_WEB:
                    case SOURCE_MPK_WEB:
                        service.monitor.onWebFailed(info);
                        break;
                }
            }
        }
        return connection;
    }
    // 处理下载结果，根据不同的结果进行不同的处理
    private void handleResult() {
      
        // One attempt per call; a retry recurses with the same instance, so retryCount,
        // errorCount, sourceUrl, sourceMd5 and the maps carry over. With the network up there are
        // five attempts in total (offsets 0 to 4). With it down, each try waits 3 s and recursion
        // continues while errorCount, never reset, stays under 10. Each retry adds a stack frame.
        String retryMessage = null;
        service.log(task.getIndex() + " 号下载空间，下载开始下载，重复次数为：" + retryCount);
        // 下载
        int result = download(retryCount);
        DownloadInfo info = task.getInfo();
        switch (result) {
        // 下载成功
            case 1:
                service.log(task.getIndex() + " 号下载空间，下载元素：" + info.getId() + " 完成,"
                        + "正在进行md5验证...");
                if (service.listener != null) {
                    service.listener.onVerifying(info);
                }
                if (service.monitor != null) {
                    service.monitor.onVerifyStart(task);
                }
                
                // 验证MD5值
                if (verifyMd5(info, info.getFile())) {
                    service.log(task.getIndex() + " 号下载空间，下载元素：" + info.getId() + " 完成，验证成功");
                    service.downloadManager.removeRecord(info.getId(), info.getType());
                    task.setRunning(false);
                    if (service.listener != null) {
                        service.listener.onComplete(info);
                    }
                    if (service.monitor != null) {
                        service.monitor.onVerifySuccess(task);
                    }
                    // 删除任务，返回下载完成
                    task.setInfo(null);
                    task.setStatus(0);
                } else {// 验证失败，重新下载
                    // A finished file that fails verification loses its saved positions and is
                    // reported with error type 2, with no retry from here.
                    service.downloadManager.removeRecord(info.getId(), info.getType());
                    service.log(task.getIndex() + " 号下载空间，下载元素：" + info.getId() + " 完成，md5验证失败");
                    task.setInfo(null);
                    task.setStatus(0);
                    task.setRunning(false);
                    task.setFailed(true);
                    if (service.listener != null) {
                        info.setErrorType(2);
                        service.listener.onFailed(info, info.getErrorType());
                    }
                }
                break;
            // 暂停
            case 4:
                task.setRunning(false);
                if (service.listener != null) {
                    service.listener.onPaused(task, 7);
                }
                if (service.monitor != null) {
                    service.monitor.onPaused(task);
                }
                // 删除任务，返回已经暂停
                task.setInfo(null);
                task.setStatus(0);
                break;
            // 本地文件已验证通过
            case 6:
                service.downloadManager.removeRecord(info.getId(), info.getType());
                service.log(task.getIndex() + " 号下载空间，下载元素：" + info.getId() + " 完成，验证成功");
                task.setRunning(false);
                if (service.listener != null) {
                    service.listener.onComplete(info);
                }
                if (service.monitor != null) {
                    // The monitor gets both verify start and verify success, the same pair as
                    // after a fresh download, even though the hashing happened inside download.
                    service.monitor.onVerifyStart(task);
                    service.monitor.onVerifySuccess(task);
                }
                // 删除任务，返回下载完成
                task.setInfo(null);
                task.setStatus(0);
                break;
            // 下载请求超时
            case 7:
                // Only logged: the task keeps its info and status, and run clears the running flag
                // afterwards.
                service.log(task.getIndex() + " 号下载空间，下载元素：" + (info != null ? info.getId() : retryMessage)
                        + " 下载请求down超时");
                break;
            default:
                // 如果网络可用
                if (NetUtil.isNetworkAvailable(service)) {
                    retryCount++;
                    retryMessage = "下载错误类为：" + task.getInfo().getErrorType() + " 重复下载次数为: " + retryCount + "  资源id： "
                            + task.getInfo().getId();
                    service.log(retryMessage);
                    // retryCount becomes the next download's offset, so the fifth attempt (offset
                    // 4) is the one that rebases apk URLs onto apke hosts.
                    if (retryCount < 5) {
                        handleResult();
                    } else {// 设置重新下载
                        task.setInfo(null);
                        task.setStatus(0);
                        task.setRunning(false);
                        task.setFailed(true);
                        if (service.listener != null) {
                            service.listener.onFailed(info, info.getErrorType());
                        }
                        service.log(retryMessage);
                    }
                }// 网络没有连接
                else {
                    // Without a network the retry count is left alone, so offsets and mirror
                    // choices do not advance while offline.
                    errorCount++;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                    if (errorCount < 10) {
                        handleResult();
                    } else {// 设置重新下载
                        task.setInfo(null);
                        task.setStatus(0);
                        task.setRunning(false);
                        task.setFailed(true);
                        if (service.listener != null) {
                            service.listener.onFailed(info, info.getErrorType());
                        }
                    }
                }
        }
    }
    /** 获取服务端MD5*/
    private void fetchServerMd5(DownloadInfo info, String realUrl) {
        // A missing or empty entry starts Md5FetchTask on the executor with this instance;
        // otherwise the stored hash is reused. requestMd5 stores null after a non-1 status, so
        // that case triggers another fetch on the next attempt.
        String md5 = serverMd5s.get(info.getId());
        service.log(info.getId()+":  获取服务端md5");
        if (md5 == null || md5.equals("")) {
            service.executor.execute(new Md5FetchTask(this, info, realUrl));
        } else {
            service.log("md5 已经有了,别在找明哥了");
        }
    }
    private void scheduleTimeout(DownloadSegment task) {
        // Each direct attempt creates its own Timer thread, and the scheduled task is handed that
        // timer.
        Timer timer = new Timer();
        timer.schedule(new RetryTimerTask(this, task, timer), timeoutMillis);
    }
    
    private int sampleLimit = 15;
    // 每10次检测一次各线程的下载速度
    private void checkSpeed(Segment[] segments, Map<String, String> fastUrls) {
        // For each segment, every tenth poll compares the bytes since its mark with minChunkSize
        // (2048); failing that, its average per poll is compared with 60% of the fastest segment's
        // average. A slow segment is failed and stopped so the polling loop restarts it,
        // preferably on the fastest URL stored in fastUrls under the key url.
        for (int i = 0; i < segments.length; i++) {
            
            // check is read before the increment, so the test fires on the pass after the count
            // reaches 10, 20 and so on; finished segments stop counting.
            int check = segments[i].getCheckCount();
            
            if (!segments[i].getDownloader().isFinished()) {
                segments[i].setCheckCount(segments[i].getCheckCount() + 1);
            }
            if (check != 0 && check % 10 == 0) {
                
                // 自上次检测以来下载的数据量
                long currentDownloadedSize = segments[i].getCurrentPosition();
                // Bytes since the last mark, which is set at start, at restart and after each
                // passing check.
                long tempDownSize = currentDownloadedSize - segments[i].getMarkPosition();
                service.log(i + " 号，下载时间已到 检测的时间 " + " tempDownSize = " + tempDownSize);
                if (tempDownSize < minChunkSize) {
                    service.log(i + " 号，下载速度不及格,未达到最小数据要求，暂停 → 来自每10秒的速度检测");
                    segments[i].getDownloader().setFailed(true);
                    segments[i].getDownloader().setStopped(true);
                    segments[i].setCheckCount(0);
                    
                    // The fastest URL is recorded even when this segment is stopped, so its
                    // restart switches to that URL.
                    long[] max = computeSpeeds(segments);
                    //下载最快的地址
                    int fastestIndex = (int) max[1];
                    String fastUrl =  segments[fastestIndex].getDownloader().getUrl().toString();
                    
                    service.log(fastestIndex + " 号下载最快，下载数据为：" + max[0] + "  数据源：" + fastUrl);
                    
                    fastUrls.put("url", fastUrl);
                    
                } else {
                    
                    long[] max = computeSpeeds(segments);
                    //下载最快的地址
                    int fastestIndex = (int) max[1];
                    long size = max[0];
                    String fastUrl =  segments[fastestIndex].getDownloader().getUrl().toString();
                    
                    service.log(fastestIndex + " 号下载最快，下载数据为：" + max[0] + "  数据源：" + fastUrl);
                    
                    fastUrls.put("url", fastUrl);
                    
                    if (i == fastestIndex) {
                        segments[i].setMarkPosition(currentDownloadedSize);
                        
                    } else {
                        String currentUrl = segments[i].getDownloader().getUrl().toString();// 当前序号的地址
                        
                        // byteSize is bytes per poll since the mark, while size is the fastest
                        // segment's bytes per poll since its start. With a fastest value of
                        // 100,000, the threshold is 60,000, so a segment at 40,000 per poll on a
                        // different URL is stopped.
                        int byteSize = (int) (tempDownSize / check);
                        
                        int threshold = (int) (size * 0.6);
                        
                        service.log("size * 0.6 = " + threshold + "     " + byteSize);
                        
                        if (threshold > byteSize && threshold > minChunkSize
                                && (!fastUrl.equals(currentUrl))) {
                            
                            service.log(i
                                    + " 号，下载速度不及格,平均速度小于最快线程的60%，暂停 → 来自每10秒的速度检测");
                            segments[i].getDownloader().setFailed(true);
                            segments[i].getDownloader().setStopped(true);// 暂停
                            // Lowered by one because the restart in the polling loop adds one, so
                            // speed-based restarts do not count toward the ten-failure limit.
                            segments[i].setErrorCount(segments[i].getErrorCount()
                                    - 1);
                            segments[i].setCheckCount(0);
                            
                        } else if (fastUrl.equals(currentUrl)) {
                            
                            service.log(i
                                    + " 号，下载速度不及格,平均速度小于最快线程的60%，但是已经使用了最快的地址，无需暂停 → 来自每10秒的速度检测");
                            
                            // 从本次检测的位置重新计算
                            segments[i].setMarkPosition(currentDownloadedSize);
                            
                        } else if (minChunkSize > threshold) {
                     
                            // Reached when 60% of the fastest average is below 2048 bytes per
                            // poll, so every segment is slow and none is stopped.
                            service.log(i
                                    + " 号，下载速度不及格,平均速度小于最快线程的60%，但是大家下载其实都很慢，算了吧，继续下载");
                            
                            // 从本次检测的位置重新计算
                            segments[i].setMarkPosition(currentDownloadedSize);
                            
                        } else {
                            
                            // 从本次检测的位置重新计算
                            segments[i].setMarkPosition(currentDownloadedSize);
                            
                        }
                        
                    }
                }
                
            }
        }
    }
    /**
     * Hashes the whole file and compares it, ignoring case, with the entry in serverMd5s; both
     * values are stored on the info. When no server hash exists, a parseable .apk or any .mpk
     * passes. A server hash that differs, or a null local hash, fails.
     */
    private boolean verifyMd5(DownloadInfo info, File file) {
        boolean success = false;
        String serverMd5 = serverMd5s.get(info.getId());
        String localMd5 = Md5Util.fileMd5(file.getAbsolutePath());
        info.setFileMd5(localMd5);
        info.setServerMd5(serverMd5);
        service.log(info.getId() + ": serverMd5 = " + serverMd5 + "\n" + "fileMd5 = "
                + localMd5 + "\n 旧版服务器传过来是 大小的就错了");
        if (serverMd5 != null && localMd5 != null && localMd5.toLowerCase().equals(serverMd5.toLowerCase())) {
            success = true;
        } else {
            service.log("该文件：" + file.getAbsolutePath() + "\n,无法获取服务端，md5值仅做简单 apk验证");
            if (serverMd5 == null && info.getExtension().equals(".apk")) {
                if (isValidApk(file)) {
                    success = true;
                }
            }
            if (serverMd5 == null && info.getExtension().equals(".mpk")) {
                success = true;
            }
        }
        return success;
    }
    /** 供同包的任务类请求服务端MD5 */
    static boolean fetchMd5(DownloadTask downloadTask, DownloadInfo info, String currentUrl) {
        return downloadTask.requestMd5(info, currentUrl);
    }
    /** 供同包的定时任务读取或设置超时标记 */
    static boolean updateTimedOut(DownloadTask downloadTask, Boolean value) {
        return downloadTask.timedOut(value);
    }
    /** 验证是否为apk */
    private boolean isValidApk(File file) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, so a
        // truncated archive fails; exceptions are logged and also count as invalid.
        boolean success = false;
        try {
            PackageManager pm = service.getPackageManager();
            if (pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES) != null) {
                success = true;
            }
        } catch (Exception e) {
            service.logError(e);
        }
        return success;
    }
    /** 是否支持RANGE */
    private boolean rangeSupported = false;
    /** 读取超时标记，参数不为空时先设置 */
    private synchronized boolean timedOut(Boolean value) {
        // Synchronized so a value set from another thread, for instance through updateTimedOut, is
        // visible to the download thread reading it after the direct request.
        if (value != null)
            timedOut = value;
        return timedOut;
    }
    // true支持分段下载
    private boolean checkRangeHeader(URLConnection connection, DownloadInfo info) {
        // Range support is assumed as soon as any header's value list contains the text bytes, as
        // with an Accept-Ranges: bytes header; the first match ends the scan.
        Map<String, List<String>> headers = connection.getHeaderFields();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();
            service.log(info.getId() + ": " + key + " = " + value);
            if (value != null && value.toString().contains("bytes")) {
                service.log(info.getId() + ": " + info.getUrl() + "  "
                        + "支持分断数据包下载");
                return true;
            }
        }
        return false;
    }
    /**
     * 取最大值
     * 
     * @param downloadSpeeds
     *            下载速度数组
     * @return 第0位存速度 第1位存位置
     */
    private long[] findMax(long[] downloadSpeeds) {
        // The strict comparison keeps the first of equal maxima; when all speeds are 0 or the
        // array is empty, the result is {0, 0}, pointing at segment 0.
        long maxSpeed = 0;
        int index = 0;
        long[] data = new long[2];
        for (int i = 0; i < downloadSpeeds.length; i++) {
            if (maxSpeed < downloadSpeeds[i]) {
                maxSpeed = downloadSpeeds[i];
                index = i;
                data[0] = maxSpeed;
                data[1] = index;
            }
        }
        return data;
    }
    /**
     * 计算各线程的平均速度，取最快的
     * 
     * @param segments
     *            当前下载对象
     * @return 第0位存速度 第1位存位置
     */
    private long[] computeSpeeds(Segment[] segments) {
        // Per-segment average is bytes since the downloader's start position divided by its check
        // count, so bytes from earlier attempts are excluded. A segment with count 0, such as one
        // just restarted, reports 0.
        long[] speeds = new long[segments.length];
        for (int i = 0; i < segments.length; i++) {
            int check = segments[i].getCheckCount();
            long finishedSize = segments[i].getDownloader().getCurrentPosition()
                    - segments[i].getDownloader().getStartPosition(); // 减去断点了
            if (check != 0) {
                long speed = finishedSize / check;
                speeds[i] = speed;
            }
            
        }
        return findMax(speeds);
    }
    private String[] buildUrls(String realUrl) {
        // Egg, apke and unknown URLs download from the single resolved URL; apk and mpk URLs
        // expand to the same path on every host in their list.
        String[] urls =null;
        switch (urlType(realUrl)) {
            case URL_GOLDEGG:
                urls = new String[] {
                        realUrl
                };
                break;
            case URL_APKE:
                urls = new String[] {
                        realUrl
                };
                break;
            case URL_APK:
                urls = rebaseUrls(service.apkHosts, realUrl);
                break;
            case URL_MPK:
                urls = rebaseUrls(service.mpkHosts, realUrl);
                break;
            default:
                urls = (new String[] {
                        realUrl
                });
        }
        
       
        return urls;
    }
    /** 组合下载地址（为了多连接） */
    private String[] rebaseUrls(String[] hosts, String url) {
        String[] items = new String[hosts.length];
        int matchIndex = 0;
        
        String path = url.substring(url.indexOf("/", 10), url.length());
        
        for (int i = 0; i < items.length; i++) {
            // Hosts are trimmed before joining, and the entry equal to the input URL is swapped to
            // index 0 so the resolved mirror comes first; with no match the order stays as listed.
            String host = hosts[i].trim();
            items[i] = host + path;
            if (items[i].equals(url)) {
                matchIndex = i;
            }
        }
        
        if (matchIndex != 0) {
            String temp = items[matchIndex];
            items[matchIndex] = items[0];
            items[0] = temp;
        }
        
        return items;
    }
    private final int URL_GOLDEGG = 1;
    private final int URL_APKE = 2;
    private final int URL_APK = 3;
    private final int URL_OTHER = 4;
    private final int URL_MPK = 5;
    private int urlType(String url) {
        int type = URL_OTHER;
        if (url.indexOf("apkegg") == 7) {
                service.log("下载地址类型为 （金蛋）： " + url);
            type = URL_GOLDEGG;
           
        } else if (url.indexOf("apke") == 7) {
                service.log("下载地址类型为 （apke）： " + url);
            type = URL_APKE;
        } else if (containsHost(service.apkHosts, url)) {
                service.log("下载地址类型为 （正常 apk ）： " + url);
            type = URL_APK;
        } else if (containsHost(service.mpkHosts, url)) {
                service.log("下载地址类型为 （正常 Mpk ）： " + url);
            type = URL_MPK;
        } else {
                service.log("下载地址类型为 （未知）： " + url);
            type = URL_OTHER;
        }
        return type;
    }
    
    /** 尝试通过服务器获取 */
    private boolean requestMd5(DownloadInfo info, String currentUrl) {
        // Sends id, appid and URL to the checksum service, retrying only when an exception occurs
        // (network or JSON errors), up to five tries. A reply with status 1 stores data.md5 and
        // returns true; any other status stores null and returns false without retrying.
        boolean success = true;
        int retry = 0;
        while (retry < 5) {
            try {
                String[] keys = new String[] {
                        "id", "appid", "url"
                };
                String[] values = new String[] {
                        info.getId(), info.getAppId(), currentUrl
                };
                String data = HttpClient2.getInstance().request("http://checksum.example/md5.php", keys, values);
                    service.log(info.getId() + ": appid → " + info.getAppId() + "   获取服务端md5,结果：" + data);
                JSONObject json = new JSONObject(data);
                
                String md5;
                if (json.getInt("status") == 1) {
                    JSONObject object = json.getJSONObject("data");
                    md5 = object.getString("md5");
                    serverMd5s.put(info.getId(), md5);
                } else {
                    serverMd5s.put(info.getId(), null);
                    success = false;
                }
                return success;
            } catch (Exception e) {
                service.logError(e);
            }
            retry++;
        }
        
        return false;
    }
    /**  比对Host */
    private boolean containsHost(String[] hosts, String url) {
        try {
            String host = "http://" + new URL(url).getHost();
            for (String address : hosts) {
                service.log("host = " + host + "  address = " + address);
                if (address.equals(host)) {
                    return true;
                }
            }
        } catch (Exception e) {
            service.logError(e);
        }
        return false;
    }
    @Override
    public void run() {
        // onAdded fires only for ids with no saved record in the download manager. A task already
        // paused is released without network access; otherwise the running flag is cleared once
        // handleResult, including all its retries, has returned.
        try {
            DownloadInfo info = task.getInfo();
            if (service.monitor != null && info != null
                    && !service.downloadManager.hasRecord(info.getId(), info.getType())) {
                service.monitor.onAdded(task);
            }
            // 回调监听器
            if (info.getNotifyFlag() != 0 && service.listener != null) {
                service.listener.onSegmentUpdate(task);
            }
            if (task.isPaused()) {
                if (service.listener != null) {
                    service.listener.onPaused(task, 7);
                }
                task.setRunning(false);
                task.setInfo(null);
                task.setStatus(0);
            } else {// 处理下载结果
                handleResult();
                task.setRunning(false);
            }
        } catch (Exception e) {
            service.logError(e);
        }
    }
    final DownService service;
    /**
     * The header-probe connection of the current attempt, reset at the start of each download
     * call.
     */
    HttpURLConnection connection = null;
    // 直接请求是否已超时
    private boolean timedOut = false;
    // 网络断开时的重试次数
    private int errorCount = 0;
    
    private DownloadSegment task = null;
    
    // 每次速度检测时允许的最小下载量，低于这一个值认为下载过慢
    private int minChunkSize = 2048;
    
    /**
     * Expected hashes keyed by info id, written by requestMd5 and read by verifyMd5; a null value
     * means the service returned none.
     */
    private Map<String, String> serverMd5s = new HashMap<String, String>();
    
    // 记录正在准备下载的地址（还没有开始的）
    private Map<String, String> pendingUrls = new HashMap<String, String>();
    private Map<String, String> failedUrls = new HashMap<String, String>();
    
    /**
     * Per-poll byte counts keyed by times % 5 as strings; kept across attempts and cleared after a
     * 20-poll stall.
     */
    private Map<String, Integer> tempSizes = new HashMap<String, Integer>();
    // 记录下载速度最快的地址
    private Map<String, String> fastUrls = new HashMap<String, String>();
    
    private int maxErrors = 10;
    // 下载 为5个线程
    int threadCount = 5;
    
    /**
     * Both this and sourceMd5 must be non-empty for chooseSource to pick a backup mode, in which
     * this value is appended to the mirror host.
     */
    private String sourceUrl = null;
    private String sourceMd5 = null;
    
    /** 下载请求超时时间 */
    private long timeoutMillis = 1000 * 5;
    
}
