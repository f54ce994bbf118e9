/*
 * Records a monitoring session into two files under Utils.RecordFile that share one base name. The
 * audio file starts with a 44-byte zero placeholder, which is later overwritten with a 16-bit mono
 * 4000 Hz WAV header; the .fhr file holds a FhrHeader followed by 6-byte packet records. analyse
 * is called for each incoming packet: it opens both files when recording turns on, and closes them
 * through saveRecord when recording turns off or the link drops. Packets queue in mFhrData,
 * guarded by mFhrDataLock, and writeFhr flushes them once more than four are pending.
 * writeWaveHeader runs only at the end of saveRecord, because its sizes depend on mSamples.
 */
package com.prirerix.home.fetal.heart.bean;

import android.content.Context;

import com.prirerix.home.fetal.heart.utils.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

public class WaveFile {

    /**
     * 采样频率
     */
    private static final int FREQ = 4000;
    private Context mContext = null;
    private WaveHeader mWaveHeader = null;

    /**
     * Holds up to 5120 16-bit samples; only the first mHandlePos entries are written by writeWav.
     */
    private short[] mHandleBuffer16bit = null;

    /**
     * Running count of samples already written to the audio stream; writeWaveHeader turns it into
     * byte sizes and then resets it.
     */
    private int mSamples = 0;
    private int mHandlePos = 0;

    private DataOutputStream mDos = null;
    // 监护心率
    private DataOutputStream mFHRDos = null;

    public String mOutputName;

    /**
     * Pending packets, newest last. The list is replaced rather than cleared, so writeFhr can
     * write the old list outside the lock.
     */
    private ArrayList<byte[]> mFhrData = new ArrayList<>();

    private File mWavFile;

    private Object mFhrDataLock = new Object();
    /**
     * Position from which writeFhr carries entries over into the next list; -1 means none.
     */
    private int mFhrDataHolderIndex = -1;
    private File mFhrFile;

    public boolean isRecord = false;

    private String bluetoothName = null;

    public boolean isTocoExist = false;

    /**
     * Allocates the sample buffer and sets the four fixed chunk IDs once; the numeric header
     * fields are filled in by writeWaveHeader.
     */
    public WaveFile(Context context, String bluetoothName) {
        mContext = context.getApplicationContext();
        this.bluetoothName = bluetoothName;
        if (mHandleBuffer16bit == null) {
            mHandleBuffer16bit = new short[1024 * 5];
        }
        if (mWaveHeader == null) {
            mWaveHeader = new WaveHeader();
            mWaveHeader.mRiffID = new byte[] { 'R', 'I', 'F', 'F' };
            mWaveHeader.mRiffFormat = new byte[] { 'W', 'A', 'V', 'E' };
            mWaveHeader.mFmtID = new byte[] { 'f', 'm', 't', ' ' };
            mWaveHeader.mDataID = new byte[] { 'd', 'a', 't', 'a' };
        }
    }
    /**
     * Flushes pending audio and FHR data, closes both streams, then patches the WAV header, which
     * comes last because its sizes use the mSamples that writeWav updates. isStop becomes
     * writeFhr's second argument: false keeps the newest packet queued for the next recording,
     * true drops it. Fields are nulled in finally even after an exception, so the next prepare
     * calls create a new name and new files.
     */
    public void saveRecord(boolean isStop) {
        try {
            if (mDos != null) {
                writeWav();
                mDos.close();
            }
            if (mFHRDos != null) {
                // 将胎心率写入文件
                writeFhr(true,isStop);
                mFHRDos.close();
            }
            if (mWavFile != null) {
                writeWaveHeader();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDos = null;
            mFHRDos = null;
            mWavFile = null;
            mFhrFile = null;
            mOutputName = null;
        }
    }

    /**
     * Keeps only the newest packet, or nothing if the list is empty; for example [a,b,c] becomes
     * [c].
     */
    public void clearFhrData() {
        synchronized (mFhrDataLock) {
            byte[] f = null;
            if (mFhrData.size() > 0) {
                f = mFhrData.get(mFhrData.size() - 1);
            }
            mFhrData = new ArrayList<>();
            if (null != f)
                mFhrData.add(f);
        }
    }

    private void writeWaveHeader() {
        // 36 is the 44-byte header minus the 8-byte RIFF ID and size fields; for example 4000
        // samples give a data size of 8000 and a RIFF size of 8036.
        mWaveHeader.mRiffSize = mSamples * 2 + 36;
        mWaveHeader.mFmtSize = 16;
        mWaveHeader.mFormatTag = 1;
        mWaveHeader.mChannels = 1; // mono
        mWaveHeader.mSamplesPerSec = FREQ; // 采样频率
        mWaveHeader.mBitsPerSample = 16; // bit 16
        // 4000 * 16 / 8 = 8000 bytes per second for one channel.
        mWaveHeader.mAvgBytesPerSec = mWaveHeader.mSamplesPerSec * mWaveHeader.mBitsPerSample / 8;
        mWaveHeader.mBlockAlign = (short) 2; // WORD
        mWaveHeader.mDataSize = mSamples * 2;

        // Reset before the write, so the next recording counts from zero even if the write below
        // fails.
        mSamples = 0;
        try {
            RandomAccessFile raf = new RandomAccessFile(mWavFile, "rw");
            // Overwrites the 44-byte zero placeholder that prepareWav wrote at the start of the
            // file.
            raf.seek(0);

            raf.write(mWaveHeader.mRiffID);
            // RandomAccessFile writes ints and shorts high byte first, so every numeric field
            // passes through the Utils conversion before it is written.
            raf.writeInt(Utils.BigEndian2LittleEndian32(mWaveHeader.mRiffSize));
            raf.write(mWaveHeader.mRiffFormat);
            raf.write(mWaveHeader.mFmtID);
            raf.writeInt(Utils.BigEndian2LittleEndian32(mWaveHeader.mFmtSize));
            raf.writeShort(Utils.BigEndian2LittleEndian16(mWaveHeader.mFormatTag));
            raf.writeShort(Utils.BigEndian2LittleEndian16(mWaveHeader.mChannels));
            raf.writeInt(Utils.BigEndian2LittleEndian32(mWaveHeader.mSamplesPerSec));
            raf.writeInt(Utils.BigEndian2LittleEndian32(mWaveHeader.mAvgBytesPerSec));
            raf.writeShort(Utils.BigEndian2LittleEndian16(mWaveHeader.mBlockAlign));
            raf.writeShort(Utils.BigEndian2LittleEndian16(mWaveHeader.mBitsPerSample));
            raf.write(mWaveHeader.mDataID);
            raf.writeInt(Utils.BigEndian2LittleEndian32(mWaveHeader.mDataSize));

            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets only the counters, the name and the carry-over index; open streams are untouched,
     * which is why analyse calls saveRecord before this.
     */
    public void clear() {
        mSamples = 0;
        mHandlePos = 0;
        mOutputName = null;
        mFhrDataHolderIndex = -1;
    }

    public void prepareFhr() {
        // Reuses a name already set by prepareWav, so both files share a base name.
        if (mOutputName == null) {
            mOutputName = getOutputName();
        }

        if (mFHRDos == null) {
            mFhrFile = new File(Utils.RecordFile, mOutputName + ".fhr");
            try {
                if (!mFhrFile.exists()) {
                    mFhrFile.createNewFile();
                }
                // 写入标头信息
                String deviceName = "null";
                if (bluetoothName != null) {
                    deviceName = bluetoothName;
                }
                FhrHeader header = null;
                // getOutputName yields four parts, such as "123_28_3_1000", handled by the second
                // branch; a three-part name is read from index 0. A non-numeric part makes valueOf
                // throw NumberFormatException, which the IOException catch does not handle.
                String[] strings = mOutputName.split("_");
                if (strings.length == 3) {
                    header = new FhrHeader(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]),
                            deviceName, Long.valueOf(strings[2]));
                } else if (strings.length == 4) {
                    header = new FhrHeader(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]),
                            deviceName, Long.valueOf(strings[3]));
                }
                if (header != null) {
                    header.writeToFile(mFhrFile);
                }
                // Append mode keeps whatever header.writeToFile put into the file.
                mFHRDos = new DataOutputStream(new FileOutputStream(mFhrFile, true));
                // A leading zeroed record, the same 6-byte size as each packet record; bit 0x40 of
                // byte 4 is set when isTocoExist is false.
                byte[] m = new byte[6];
                if (!isTocoExist){
                    m[4] |= 0x40;
                }
                mFHRDos.write(m);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void prepareWav() {
        if (mOutputName == null) {
            mOutputName = getOutputName();
        }

        if (mDos == null) {
            // deleteFiles removes this .mp3 name together with a .wav name.
            mWavFile = new File(Utils.RecordFile, mOutputName + ".mp3");
            try {
                if (!mWavFile.exists()) {
                    mWavFile.createNewFile();
                }
                // Not in append mode, so an existing file with the same name is truncated.
                mDos = new DataOutputStream(new FileOutputStream(mWavFile));
                // Reserves room for the header that writeWaveHeader writes later.
                byte[] wavHeaderHolder = new byte[44];
                mDos.write(wavHeaderHolder);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (mDos != null) {
                        mDos.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public File getCurrentAudioFile() {
        return mWavFile;
    }

    public File getCurrentFhrFile() {
        return mFhrFile;
    }

    /**
     * Does nothing when no samples are buffered; otherwise it converts the first mHandlePos
     * samples to bytes, appends them, adds the count to mSamples and empties the buffer.
     */
    private void writeWav() {
        if (mHandlePos == 0) {
            return;
        }
        try {
            byte[] buf = Utils.BigEndian2Bytes(mHandleBuffer16bit, 0, mHandlePos);
            mDos.write(buf, 0, buf.length);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mDos.flush();
                mDos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        mSamples += mHandlePos;
        mHandlePos = 0;
    }

    /**
     * Counts packets from a device whose stored name contains "iFM10B"; on every fifth such packet
     * the count resets and the packet is queued twice.
     */
    public int iFM10BLostDataCount = 0;

    /**
     * Swaps mFhrData for a new list under the lock, then writes each entry of the old list as 6
     * bytes outside the lock, so analyse can keep queueing. If isStop is true and holderIndex is
     * false, the newest written packet is also put back into the new list; for example [a,b,c]
     * writes a, b and c and leaves [c]. Each entry needs at least 6 bytes, and extra bytes are
     * dropped.
     */
    public void writeFhr(boolean isStop,boolean holderIndex) {
        // Taken before the lock; the copy and remove steps below act on this same list.
        ArrayList<byte[]> fhrDatas = mFhrData;

        synchronized (mFhrDataLock) {
            if (isStop) {
                mFhrDataHolderIndex = -1;
            }
            int ln = mFhrDataHolderIndex;
            mFhrData = new ArrayList<>();
            // 持有索引存在时，将原来的信息复制回来
            if (ln != -1) {
                // Entries from the index onward move to the new list and are not written now;
                // removeAll compares arrays by identity.
                for (int i = ln; i < fhrDatas.size(); i++) {
                    mFhrData.add(fhrDatas.get(i));
                }
                mFhrDataHolderIndex = 0;
                // 删除复制进去的对象
                fhrDatas.removeAll(mFhrData);
            }
            // 当全写完了 且 mFhrData中没有待写入数据，将最后一条数据拿出来写入临时集合，保持最后一条数据总是最新
            if (isStop && !holderIndex) {
                if (fhrDatas.size() > 0) {
                    if (mFhrData.size() == 0)
                        mFhrData.add(fhrDatas.get(fhrDatas.size() - 1));
                }
            }
        }

        // Six bytes per record; an empty list writes zero bytes.
        byte[] bs = new byte[fhrDatas.size() * 6];
        int i = 0;
        for (int ln = 0; ln < fhrDatas.size(); ln++) {
            bs[i++] = fhrDatas.get(ln)[0];
            bs[i++] = fhrDatas.get(ln)[1];
            bs[i++] = fhrDatas.get(ln)[2];
            bs[i++] = fhrDatas.get(ln)[3];
            bs[i++] = fhrDatas.get(ln)[4];
            bs[i++] = fhrDatas.get(ln)[5];
        }
        try {
            mFHRDos.write(bs);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mFHRDos.flush();
                mFHRDos.close();
            } catch (IOException ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Builds "123_<time[0]>_<time[1]>_<now in millis>" from the stored calendar and the current
     * time; for example {28, 3} and 1000 give "123_28_3_1000".
     */
    public String getOutputName() {
        Calendar calendar = PregnantBluePreference.getInstance(mContext).getCalendar();
        // 现在
        Calendar calendarNow = Calendar.getInstance();
        long currentTimeMillis = calendarNow.getTimeInMillis();
        int[] time = PregnantBluePreference.getTime(calendar, calendarNow);
        String pregnancyZhou = time[0] + "";
        String pregnancyDay = time[1] + "";
        return "123_" + pregnancyZhou + "_" + pregnancyDay + "_" + currentTimeMillis;
    }

    /**
     * A disconnect saves with isStop true and resets the state. Otherwise, a change in recording
     * either opens both files or saves with isStop false, and the packet is then queued.
     */
    public void analyse(byte[] data, boolean disconnect,boolean recording) {
        if (disconnect) {
            // 意味着可能断开连接
            if (isRecord) {
                // 停止录制，再停止连接
                saveRecord(true);
                isRecord = false;
            }
            // 恢复初始状态
            clear();
        } else {
            if (isRecord != recording) {
                if (isRecord && !recording) {
                    // 正在录制，状态发生改变不需要录制，停止录制
                    saveRecord(false);
                } else if (!isRecord && recording) {
                    // 停止状态，开始录制，初始化保存文件
                    clearFhrData();
                    prepareWav();
                    prepareFhr();
                }
                isRecord = recording;
            }
            synchronized (mFhrDataLock) {
                mFhrData.add(data);
                // The stored device name is read from preferences for every packet.
                String deviceName = PregnantBluePreference.getInstance(mContext).getString("mBluetoothDeviceName", "");
                if (deviceName.contains("iFM10B")) {
                    if (iFM10BLostDataCount < 4) {
                        iFM10BLostDataCount++;
                    } else {
                        iFM10BLostDataCount = 0;
                        mFhrData.add(data);
                    }
                }
            }
            // Read outside the lock; with one packet per call this fires on the fifth queued
            // entry.
            if (mFhrData.size() > 4) {
                if (isRecord) {
                    // isStop is false here, so the second argument has no effect.
                    writeFhr(false,disconnect);
                } else {
                    clearFhrData();
                }
            }
        }
    }

    /**
     * Deletes the .fhr, .wav and .mp3 files for one base name; File.delete returns false for a
     * missing file, and the results are ignored.
     */
    public static void deleteFiles(String output) {
        File dir = Utils.RecordFile;
        File fhrFile = new File(dir, output + ".fhr");
        File pcmFile = new File(dir, output + ".wav");
        File waveFile = new File(dir, output + ".mp3");

        fhrFile.delete();
        pcmFile.delete();
        waveFile.delete();
    }
}
