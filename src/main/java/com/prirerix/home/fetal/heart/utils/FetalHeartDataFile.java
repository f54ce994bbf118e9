/*
 * Lists local fetal heart records. Each .fhr file becomes a RecordListItem whose number, start
 * time and duration come from its header, or from the file itself for old headerless files. The
 * list is sorted newest first.
 */
package com.prirerix.home.fetal.heart.utils;

import com.prirerix.home.fetal.heart.bean.FhrHeader;
import com.prirerix.home.fetal.heart.bean.RecordListItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地的胎心监护记录：扫描 Utils.RecordFile 里的 .fhr 文件，最新的在前。
 */
public class FetalHeartDataFile {

    /** 每秒两条 12 字节的数据 */
    private static final int BYTES_PER_SECOND = 24;

    public List<RecordListItem> scanLocalFiles() {
        List<RecordListItem> list = new ArrayList<RecordListItem>();
        File[] files = Utils.RecordFile.listFiles();
        // listFiles returns null when the directory is missing or unreadable; an empty list is
        // returned in that case.
        if (files == null) {
            return list;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.endsWith(".fhr")) {
                continue;
            }
            FhrHeader header = new FhrHeader();
            header.readFromFile(file);
            // Files without a header get number 0, because first is only filled in by a successful
            // header read.
            RecordListItem item = new RecordListItem(header.isHaveHead() ? header.first : 0);
            item.fName = name.substring(0, name.length() - ".fhr".length());
            // Start time is the header time, or the file's modification time when there is no
            // header or no time.
            item.milTime = header.isHaveHead() && header.time != null ? header.time : file.lastModified();
            item.date = dateFormat.format(new Date(item.milTime));
            item.time = timeFormat.format(new Date(item.milTime));
            // Duration in seconds is the data bytes after the header divided by 24, using integer
            // division. For example, a 7256-byte file with a 56-byte header gives 7200 / 24 = 300
            // s.
            item.toatTime = (file.length() - header.length) / BYTES_PER_SECOND;
            item.timeLong = String.valueOf(item.toatTime);
            list.add(item);
        }
        Collections.sort(list, new Comparator<RecordListItem>() {
            @Override
            public int compare(RecordListItem a, RecordListItem b) {
                // Passing the arguments in reverse order sorts by milTime descending, so the
                // newest record comes first.
                return Long.compare(b.milTime, a.milTime);
            }
        });
        return list;
    }
}
