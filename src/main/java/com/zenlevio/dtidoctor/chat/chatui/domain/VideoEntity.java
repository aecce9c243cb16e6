/*
 * Plain holder for one video's id, title, duration, size and file path.
 */
package com.zenlevio.dtidoctor.chat.chatui.domain;

/**
 * 视频对象
 */
public class VideoEntity {
    public int ID;
    public String title;
    public int duration;
    public int size;
    public String filePath;
}
