/*
 * Groups a text body with two lists of DownloadBean entries and two reserve strings. The accessors
 * hand the list references straight through, so a caller that changes a returned list changes the
 * bean's contents.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class ProductDetailBean implements Serializable {
    private String content;
    /**
     * Null until setImgs is called, so callers must check before iterating.
     */
    private List<DownloadBean> imgs;
    private String reserve1;
    private String reserve2;
    /**
     * Held separately from imgs; the two lists are independent and either may be null.
     */
    private List<DownloadBean> videos;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<DownloadBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<DownloadBean> imgs) {
        this.imgs = imgs;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public List<DownloadBean> getVideos() {
        return videos;
    }

    public void setVideos(List<DownloadBean> videos) {
        this.videos = videos;
    }
}
