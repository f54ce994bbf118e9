/*
 * Turns locally stored tracking rows into framed binary packets and uploads them over a TCP
 * socket. sendRecord reads a batch from DataCollectDao and renders each row as a text line, with
 * '|||' between a shared header and the record body. It sorts the lines by command type 1 or 2.
 * parseData groups lines by header, domainChangeByte wraps each group in a packet with a 250-byte
 * header, and parseSdcardData packs the bodies. sendDataToServer does a status handshake, writes
 * the packets and, on a second "0" status, deletes the batch; the singleton's netErrorCount tracks
 * connect-phase failures.
 */
package com.lanravo.datautil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one shared error counter; every packet is built by copying byte arrays from the static
 * fixed-width helpers below into set offsets.
 */
public class DeviceInfoHelper {

    /**
     * Lazily created by getInstance; there is no other assignment in this class.
     */
    static DeviceInfoHelper deviceInfoHelper;

    /**
     * Set back to 0 once a reply to sent packets is read, and raised by SocketTimeoutException or
     * IOException reaching the outer catch. UnknownHostException and read failures inside the
     * inner try leave it unchanged.
     */
    private int netErrorCount = 0;

    /**
     * synchronized, so two threads calling this first cannot each create an instance.
     */
    public static synchronized DeviceInfoHelper getInstance(){
        if(deviceInfoHelper == null){
            deviceInfoHelper = new DeviceInfoHelper();
        }
        return deviceInfoHelper;
    }

    public void setNetErrorCount(int netErrorCount) {
        this.netErrorCount = netErrorCount;
    }

    public int getNetErrorCount() {
        return netErrorCount;
    }

    /**
     * Builds one packet per header key. The layout is: byte 0 = 4, bytes 1-2 = total length from
     * shortToByteArray, byte 3 = cmd, header fields at 4..247, record count ending at 249, body
     * from 250, last byte = 5. Example: cmd 1 with 3 lines gives a 72-byte body, so the packet is
     * 250 + 72 + 1 = 323 bytes. It returns null for null or empty input; for a cmd other than 1 or
     * 2 nothing is built.
     */
    public ArrayList<byte[]> domainChangeByte(int cmd,HashMap<String, ArrayList<String>> validData) {
        if (validData == null || validData.isEmpty()) {
            return null;
        }
        ArrayList<byte[]> dataList = new ArrayList<>();  //一条一条的数据
        byte[] _DataArr = null;
        byte[] byteArrayData = null;
        Iterator<Map.Entry<String, ArrayList<String>>> it = validData.entrySet().iterator();//获取迭代器
        while (it != null && it.hasNext()) {
            Map.Entry<String, ArrayList<String>> dataentry = it.next();//遍历键值对对象的集合，得到每一个键值对对象
            String key = dataentry.getKey();// 每个键值对对象包含有一个  公共参数头  和  日志链表集合
            ArrayList<String> valueList = dataentry.getValue();
            try {
                // The header object is shared and overwritten on each iteration, so setContent
                // must run before the getters below read its parsed fields.
                DataParamHeader dataParamHeader = DataParamHeader.getInstance();
                dataParamHeader.setContent(key);  //setContent（包含了参数解析的过程）

                // For cmd 1 an empty list skips the body build; cmd 2 calls parseSdcardData
                // unconditionally.
                if (cmd == 1) {
                    if (valueList.size() > 0) {
                        byteArrayData = parseSdcardData(cmd,valueList);
                        _DataArr = new byte[250 + byteArrayData.length + 1];

                    }
                } else if (cmd == 2) {
                    byteArrayData = parseSdcardData(cmd,valueList);
                    _DataArr = new byte[250 + byteArrayData.length + 1];
                }

                if (byteArrayData != null) {
                    // The total length must fit a short. Above 32767 the cast gives a wrong size,
                    // the allocation or a later copy throws, and the catch drops that group.
                    short packetDataLen = (short) _DataArr.length;

                    // Two bytes placed at offsets 1-2, right after the start marker.
                    byte[] commandByte = DataTypeChangeHelper.shortToByteArray(packetDataLen);
                    byte[] dataRequest = new byte[packetDataLen];
                    dataRequest[0] = 4;//1
                    System.arraycopy(commandByte, 0, dataRequest, 1, commandByte.length);//2
                    //日志类型
                    dataRequest[3] = (byte) cmd;
                    // Each getter must return at least as many bytes as are copied. The get*
                    // helpers below produce exactly these widths: 16, 8, 16, 36, 16 and so on.
                    System.arraycopy(dataParamHeader.getmParamClientIP(), 0, dataRequest, 4, 16);
                    System.arraycopy(dataParamHeader.getmParamUserID(), 0, dataRequest, 20, 8);
                    System.arraycopy(dataParamHeader.getmParamDeviceType(), 0, dataRequest, 28, 16);
                    System.arraycopy(dataParamHeader.getmParamDeviceID(), 0, dataRequest, 44, 36);
                    // The two 36-byte device slots come from the helpers below, not from the
                    // parsed header.
                    System.arraycopy(getDeviceIDFV(), 0, dataRequest, 80, 36);
                    System.arraycopy(getDeviceIDFA(), 0, dataRequest, 116, 36);
                    System.arraycopy(dataParamHeader.getmParamTimeTag(), 0, dataRequest, 152, 16);
                    System.arraycopy(dataParamHeader.getmParamAppName(), 0, dataRequest, 168, 16);
                    System.arraycopy(dataParamHeader.getmParamAppVersion(), 0, dataRequest, 184, 16);
                    System.arraycopy(dataParamHeader.getmParamPlatformName(), 0, dataRequest, 200, 16);
                    System.arraycopy(dataParamHeader.getmParamPlatformVersion(), 0, dataRequest, 216, 16);
                    System.arraycopy(dataParamHeader.getmParamAppStore(), 0, dataRequest, 232, 16);
                    // The count is written as decimal ASCII, right-aligned to end at byte 249.
                    // Example: 12 lines puts '1','2' at 248-249. It counts every line in the
                    // group, including lines parseSdcardData skipped.
                    byte[] by = String.valueOf(valueList.size()).getBytes();
                    System.arraycopy(by, 0, dataRequest, 250-by.length, by.length);
                    System.arraycopy(byteArrayData, 0, dataRequest, 250, byteArrayData.length);//根据字节大小
                    // The closing marker 5 sits after the body, so the receiver can check the
                    // frame against the length in bytes 1-2.
                    dataRequest[dataRequest.length - 1] = 5;//根据字节大小
                    dataList.add(dataRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    /**
     * 发送日志信息
     *
     */
    public void sendRecord(Context context) {
        // Batch size comes from preferences, default 100. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException, which this method does not catch.
        int LIMIT = Integer.valueOf(PreferenceUtilsConfig.getPrefString(context, "data_pick_packet_lines", "100"));
        DataCollectDao dataCollectDao = new DataCollectDao(context);
        List<DataCollectBean> dataCollectBeanList = dataCollectDao.findAll(LIMIT); //查出前LIMIT条数据
        ArrayList<String> data_stat_List = new ArrayList<>();
        ArrayList<String> log_data_List = new ArrayList<>();
        // Each row becomes one text line. Rows whose param_cmd is neither "1" nor "2" go into
        // neither list but stay in dataCollectBeanList.
        for (int i = 0; i < dataCollectBeanList.size(); i++) {
            DataCollectBean dataCollectBean = dataCollectBeanList.get(i);
            String _role = dataCollectBean.param_cmd;
            String _ip = dataCollectBean.param_ip;
            String _userid = dataCollectBean.param_userid;
            String _devicemode = dataCollectBean.param_devicemode;
            String _deviceid = dataCollectBean.param_deviceid;
            String _appname = dataCollectBean.param_appname;
            String _appversion = dataCollectBean.param_appversion;
            String _platformname = dataCollectBean.param_platformname;
            String _platformversion = dataCollectBean.param_platformversion;
            String _appstore = dataCollectBean.param_appstore;
            String _billid = dataCollectBean.param_billid;
            String _billvalue = dataCollectBean.param_billvalue;
            String _billcontent = dataCollectBean.param_billcontent;
            String _timestamp = dataCollectBean.param_timestamp;

            // A null param_cmd throws NullPointerException here and aborts the whole send.
            if(_role.equals("1")) {
                // Type 1 format: nine header fields joined by "||", then "|||", then
                // billid||billvalue||timestamp. Example tail: "store|||7||300||T". parseData
                // splits at "|||" and parseSdcardData cmd 1 needs exactly those three body fields.
                StringBuffer logContent = new StringBuffer();
                logContent.append(_ip);
                logContent.append("||");
                logContent.append(_userid);
                logContent.append("||");
                logContent.append(_devicemode);
                logContent.append("||");
                logContent.append(_deviceid);
                logContent.append("||");
                logContent.append(_appname);
                logContent.append("||");
                logContent.append(_appversion);
                logContent.append("||");
                logContent.append(_platformname);
                logContent.append("||");
                logContent.append(_platformversion);
                logContent.append("||");
                logContent.append(_appstore);
                logContent.append("|||");
                logContent.append(_billid);
                logContent.append("||");
                logContent.append(_billvalue);
                logContent.append("||");
                logContent.append(_timestamp);
                data_stat_List.add(logContent.toString());
                if(DataParam.isDebug) Log.i(DataParam.TAG,"====发送的数据包=1===>>"+logContent.toString());
            } else if (_role.equals("2")) {
                // The content and timestamp are joined with a single '|', which the later "||"
                // split leaves intact. Content that itself contains "||" makes the body split into
                // more than three parts, so the line is skipped.
                String maintext = _billcontent + "|" + _timestamp;
                // Type 2 body format: byteLength||billid||maintext. Example: content "abc" and
                // timestamp "T" give maintext "abc|T", so the body is "5||id||abc|T".
                StringBuffer logContent = new StringBuffer();
                logContent.append(_ip);
                logContent.append("||");
                logContent.append(_userid);
                logContent.append("||");
                logContent.append(_devicemode);
                logContent.append("||");
                logContent.append(_deviceid);
                logContent.append("||");
                logContent.append(_appname);
                logContent.append("||");
                logContent.append(_appversion);
                logContent.append("||");
                logContent.append(_platformname);
                logContent.append("||");
                logContent.append(_platformversion);
                logContent.append("||");
                logContent.append(_appstore);
                logContent.append("|||");
                // The length uses the encoded byte count, not the character count, because
                // parseSdcardData sizes each record from it and copies getBytes() of the same
                // text.
                logContent.append(maintext.getBytes().length);
                logContent.append("||");
                logContent.append(_billid);
                logContent.append("||");
                logContent.append(maintext);
                log_data_List.add(logContent.toString());
                if(DataParam.isDebug) Log.i(DataParam.TAG,"====发送的数据包=2===>>"+logContent.toString());
            }

        }

        // Type-1 and type-2 lines upload on separate connections. Both calls pass the full
        // dataCollectBeanList, so whichever upload succeeds deletes the ids of every row read.
        if (data_stat_List.size() > 0) {
            // parseData returns an empty map rather than null for no input. domainChangeByte then
            // returns null, which the size check handles.
            HashMap<String, ArrayList<String>> parseData = parseData(data_stat_List);
            if (parseData != null) {
                ArrayList<byte[]> requestData = domainChangeByte(1,parseData);
                if (requestData != null && requestData.size() > 0) {
                    sendDataToServer(requestData, dataCollectBeanList, context);
                }
            }
        }

        if (log_data_List.size() > 0) {
            HashMap<String, ArrayList<String>> parseData = parseData(log_data_List);
            if (parseData != null) {
                ArrayList<byte[]> requestData = domainChangeByte(2,parseData);
                if (requestData != null && requestData.size() > 0) {
                    sendDataToServer(requestData, dataCollectBeanList, context);
                }
            }
        }
    }

    /**
     * 发送数据  到日志服务
     *
     */
    private void sendDataToServer(ArrayList<byte[]> requestData, List<DataCollectBean> dataCollectBeanList, Context context) {
        Socket socket = null;
        OutputStream os = null;
        try {
            if (requestData != null && requestData.size() > 0) {
                int connect_time_out = Integer.valueOf(PreferenceUtilsConfig.getPrefString(context, "data_pick_connect_time_out", "10"));
                int deadline = Integer.valueOf(PreferenceUtilsConfig.getPrefString(context, "data_pick_deadline", "5"));
                socket = new Socket();
                // getByName resolves DataParam.IP. A failed lookup throws UnknownHostException,
                // which is logged but not counted in netErrorCount.
                socket.connect(new InetSocketAddress(InetAddress.getByName(DataParam.IP), DataParam.PORT), connect_time_out * 1000);
                // From here every read waits at most deadline seconds. A read timeout inside the
                // inner try is caught there, not by the outer timeout handler.
                socket.setSoTimeout((deadline * 1000));
                if(DataParam.isDebug) Log.e(DataParam.TAG,"====上报环境====>>"+DataParam.IP);
                String str = "";
                try {
                    if (socket.isConnected()) {
                        InputStream connect = socket.getInputStream();
                        BufferedReader br_ = new BufferedReader(new InputStreamReader(connect));
                        // The handshake reply is taken from a single read of at most 50 chars. A
                        // longer or split reply is not reassembled, and a parse failure falls into
                        // the inner catch.
                        char[] buf_ = new char[50];
                        br_.read(buf_);
                        str = new String(buf_);
                        if(DataParam.isDebug) Log.i(DataParam.TAG,"====连接返回====>>"+str.trim());
                        JSONObject obj = new JSONObject(str);
                        String st = obj.optString("status");
                        if ("0".equals(st)) {
                            os = socket.getOutputStream();
                            int i = 0;
                            // Each packet is written and flushed on its own. A failed write is
                            // only logged and the loop moves to the next packet, so the server can
                            // receive a partial batch.
                            for (i = 0; i < requestData.size(); i++) {
                                if (requestData != null && requestData.get(i) != null) {
                                    try {
                                        os.write(requestData.get(i));// 发送数据
                                        os.flush();
                                    } catch (Exception e) {
                                        if(DataParam.isDebug) Log.e(DataParam.TAG,"==========不能写入==========");
                                    }
                                }
                            }
                            if(DataParam.isDebug) Log.i(DataParam.TAG,"====发送完成====>>");
                            if (socket.isConnected()) {
                                InputStream isl = socket.getInputStream();
                                BufferedReader br = new BufferedReader(new InputStreamReader(isl));
                                char[] buf = new char[50];
                                br.read(buf);
                                str = new String(buf);
                                //重置日志服务异常次数
                                netErrorCount = 0;
                                JSONObject jsonObject = new JSONObject(str);
                                String stat = jsonObject.optString("status");
                                if ("0".equals(stat)) {
                                    if(DataParam.isDebug) Log.i(DataParam.TAG,"====发送返回 ====>>"+str.trim());
                                    DataCollectDao dataCollectDao = new DataCollectDao(context);
                                    StringBuffer msgIds = new StringBuffer();
                                    // The ids are joined with commas. Example: ids 3, 4 and 9 give
                                    // "3,4,9"; an empty list gives "".
                                    for (i = 0; i < dataCollectBeanList.size(); i++) {
                                        DataCollectBean dataCollectBean = dataCollectBeanList.get(i);
                                        msgIds.append(dataCollectBean.id);
                                        if (i != dataCollectBeanList.size() - 1) {
                                            msgIds.append(",");
                                        }
                                    }
                                    dataCollectDao.deleteMsg(msgIds.toString());

                                    Intent exceptionIntent = new Intent(DataParam.ACTION_Lanravo_UpdateLog);
                                    exceptionIntent.setPackage(context.getPackageName());
                                    // On Android 8.0 and later, a service started this way must
                                    // call startForeground soon after starting. setPackage limits
                                    // the intent to this app.
                                    ContextCompat.startForegroundService(context,exceptionIntent);
                                    // Returning here skips nothing but the remaining catch blocks;
                                    // the finally block still closes the stream and socket.
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (UnknownHostException e) {
            if(DataParam.isDebug) Log.i(DataParam.TAG, "埋点服务异常 " + e.getMessage());
        } catch (SocketTimeoutException e2) {
            if(DataParam.isDebug) Log.i(DataParam.TAG, "埋点服务异常 " + e2.getMessage());
            netErrorCount++;
        } catch (IOException e1) {
            if(DataParam.isDebug) Log.i(DataParam.TAG, "埋点服务异常 " + e1.getMessage());
            e1.printStackTrace();
            netErrorCount++;
        } catch (Exception e) {
            if(DataParam.isDebug) Log.i(DataParam.TAG, "埋点服务异常 " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The output stream is closed before the socket, and close errors are ignored. Closing
            // the socket also closes the streams the readers wrap.
            try {
                if (os != null) {
                    os.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 拆分sdcard数据
     *
     * @param sdcardDatalines
     */
    public static HashMap<String, ArrayList<String>> parseData(ArrayList<String> sdcardDatalines) {
        if (sdcardDatalines == null || sdcardDatalines.isEmpty()) {
            return new LinkedHashMap<String, ArrayList<String>>();
        }
        LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<>();
        String phone = null;
        String line = null;
        for (int i = 0; i < sdcardDatalines.size(); i++) {
            line = sdcardDatalines.get(i);
            if (null == line || line.trim().length() == 0) {
                continue;
            }
            String[] regstr = line.split("\\|\\|\\|");
            if (regstr != null && regstr.length >= 2) {
                phone = regstr[0];
                line = regstr[1];
                if (map.containsKey(phone)) {
                    map.get(phone).add(line);
                } else {
                    ArrayList<String> linesList = new ArrayList<>();
                    linesList.add(line);
                    map.put(phone, linesList);
                }
            }
        }
        return map;
    }

    /**
     * 解析数据
     *
     * @param linesList
     * @return
     */
    public byte[] parseSdcardData(int cmd,ArrayList<String> linesList) {
        if (linesList == null || linesList.isEmpty()) {
            return null;
        }
        if (cmd == 1) {
            // cmd 1 uses 24 bytes per line: 4-byte bill id, 4-byte value, then a 16-byte time tag.
            // Example: 3 lines give 72 bytes, and line index 1 fills 24..47. A skipped line leaves
            // its slot zero-filled because the array is sized for all lines.
            byte[] totalBytes = new byte[24 * linesList.size()];
            String line = null;
            for (int i = 0; i < linesList.size(); i++) {
                line = linesList.get(i);
                if (null == line || line.trim().length() == 0) {
                    continue;
                }
                String[] _Info = line.split("\\|\\|");
                if (_Info == null || _Info.length != 3) {
                    continue;
                }
                try {
                    // Non-numeric ids or values throw NumberFormatException. The catch skips that
                    // line, and its slot stays zero.
                    byte[] billIDBytes = DataTypeChangeHelper.intToBytes2(Integer.valueOf(_Info[0]));
                    byte[] billValueBytes = DataTypeChangeHelper.intToBytes2(Integer.valueOf(_Info[1]));
                    byte[] timetagBytes = getTimeTag(_Info[2]);
                    System.arraycopy(billIDBytes, 0, totalBytes, i * 24, 4);
                    System.arraycopy(billValueBytes, 0, totalBytes, i * 24 + 4, 4);
                    System.arraycopy(timetagBytes, 0, totalBytes, i * 24 + 8, 16);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
            return totalBytes;
        } else if (cmd == 2) {
            List<byte[]> byteList = new ArrayList<byte[]>();
            int length = 0;
            for (int i = 0; i < linesList.size(); i++) {
                String line = linesList.get(i);

                if (null == line || line.trim().length() == 0) {
                    continue;
                }
                String[] _Info = line.split("\\|\\|");
                if (_Info == null || _Info.length != 3) {
                    continue;
                }

                try {
                    // The declared length is added before the record is built. If the copy below
                    // throws because the content is longer than declared, that length still counts
                    // toward the total and leaves zero padding.
                    length = length + Integer.valueOf(_Info[0]);
                    // Each type-2 record is a 4-byte length, a 4-byte bill id, then the content
                    // bytes; a shorter content is zero-padded to the declared length.
                    int _totallength = Integer.valueOf(_Info[0]) + 8;
                    byte[] logBytes = new byte[_totallength];
                    byte[] lengthBytes = DataTypeChangeHelper.intToBytes2(Integer.valueOf(_Info[0]));
                    byte[] billIDBytes = DataTypeChangeHelper.intToBytes2(Integer.valueOf(_Info[1]));
                    System.arraycopy(lengthBytes, 0, logBytes, 0, 4);
                    System.arraycopy(billIDBytes, 0, logBytes, 4, 4);
                    System.arraycopy(_Info[2].getBytes(), 0, logBytes, 8, _Info[2].getBytes().length);
                    byteList.add(logBytes);
                } catch (Exception e) {

                }
            }

            //计算一共有多少条字节
            byte[] totalBytes = new byte[length + 8 * (linesList.size())];
            int insert = 0;
            // Records are laid end to end in input order, and insert advances by each record's
            // actual size.
            for (int i = 0; i < byteList.size(); i++) {
                try {
                    System.arraycopy(byteList.get(i), 0, totalBytes, insert, byteList.get(i).length);
                    insert = insert + byteList.get(i).length;
                } catch (Exception e) {

                }
            }
            return totalBytes;
        }
        return null;
    }


    /**
     * Returns 8 bytes holding the id parsed as a long. A null or empty id becomes " ", which
     * parseLong rejects, so the result is eight zero bytes. The branch is chosen by the string's
     * byte length: up to 8 digits right-aligns the longToByteArray output, and more copies its
     * first 8 bytes.
     */
    public static byte[] getUserID(String str) {
        byte[] _getByte = new byte[8];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            str.getBytes();
            long a = Long.parseLong(str);
            byte[] _UserIdByte = DataTypeChangeHelper.longToByteArray(a);
            if (str.getBytes().length <= 8)
                System.arraycopy(_UserIdByte, 0, _getByte, 8 - _UserIdByte.length, _UserIdByte.length);
            else
                System.arraycopy(_UserIdByte, 0, _getByte, 0, 8);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Right-aligns the encoded text in 16 zero bytes. Example: "abc" gives 13 zeros then
     * 'a','b','c'. Text longer than 16 bytes keeps its first 16. Null or empty becomes a single
     * space at byte 15.
     */
    public static byte[] getAppStore(String str) {//16个字节
        byte[] _getByte = new byte[16];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            if (str.getBytes().length <= 16)
                System.arraycopy(str.getBytes(), 0, _getByte, 16 - str.getBytes().length, str.getBytes().length);
            else
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 16);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Same 16-byte right-aligned layout as getAppStore, used for the platform-version slot at
     * offset 216.
     */
    public static byte[] getPlatformVersion(String str) {//16个字节
        byte[] _getByte = new byte[16];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            if (str.getBytes().length <= 16)
                System.arraycopy(str.getBytes(), 0, _getByte, 16 - str.getBytes().length, str.getBytes().length);
            else
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 16);

        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Same 16-byte layout, for the platform-name slot at offset 200.
     */
    public static byte[] getPlatformName(String str) {//16个字节
        byte[] _getByte = new byte[16];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            if (str.getBytes().length <= 16)
                System.arraycopy(str.getBytes(), 0, _getByte, 16 - str.getBytes().length, str.getBytes().length);
            else
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 16);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Same 16-byte layout, for the app-version slot at offset 184.
     */
    public static byte[] getAppVersion(String str) {//16个字节
        byte[] _getByte = new byte[16];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            if (str.getBytes().length <= 16)
                System.arraycopy(str.getBytes(), 0, _getByte, 16 - str.getBytes().length, str.getBytes().length);
            else
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 16);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Same 16-byte layout, for the app-name slot at offset 168.
     */
    public static byte[] getAppName(String str) {//16个字节
        byte[] _getByte = new byte[16];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            if (str.getBytes().length <= 16)
                System.arraycopy(str.getBytes(), 0, _getByte, 16 - str.getBytes().length, str.getBytes().length);
            else
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 16);
        } catch (Exception e) {
        }
        return _getByte;
    }


    /**
     * 16-byte right-aligned time tag, as in getAppStore. There is no empty-string substitution:
     * null throws NullPointerException, which is caught, so the result is all zeros.
     */
    @SuppressLint("SimpleDateFormat")
    public static byte[] getTimeTag(String str) {//16个字节
        byte[] _getByte = new byte[16];

        try {
            if (str.getBytes().length <= 16)
                System.arraycopy(str.getBytes(), 0, _getByte, 16 - str.getBytes().length, str.getBytes().length);
            else
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 16);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * With a fixed one-byte string, the result is always 35 zero bytes followed by a space at
     * index 35.
     */
    public byte[] getDeviceIDFA() {
        byte[] _getByte = new byte[36];//36个字节
        try {
            String str = " ";
            System.arraycopy(str.getBytes(), 0, _getByte, 36 - str.getBytes().length, str.getBytes().length);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Builds the same fixed 36-byte value as getDeviceIDFA; domainChangeByte copies it to offset
     * 80.
     */
    public byte[] getDeviceIDFV() {
        byte[] _getByte = new byte[36];//36个字节
        try {
            String str = " ";
            System.arraycopy(str.getBytes(), 0, _getByte, 36 - str.getBytes().length, str.getBytes().length);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Same 16-byte right-aligned layout, for the device-type slot at offset 28.
     */
    public static byte[] getDeviceType(String str) {//16个字节
        byte[] _getByte = new byte[16];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            if (str.getBytes().length <= 16)
                System.arraycopy(str.getBytes(), 0, _getByte, 16 - str.getBytes().length, str.getBytes().length);
            else
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 16);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Like the 16-byte helpers but 36 bytes wide, matching the device-id slot at offset 44. Longer
     * ids keep their first 36 bytes.
     */
    public static byte[] getDeviceID(String str) {
        byte[] _getByte = new byte[36];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            if (str.getBytes().length <= 36)
                System.arraycopy(str.getBytes(), 0, _getByte, 36 - str.getBytes().length, str.getBytes().length);
            else
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 36);
        } catch (Exception e) {
        }
        return _getByte;
    }

    /**
     * Same 16-byte layout, for the client-IP slot at offset 4. The early return in the truncating
     * branch gives the same array as the final return.
     */
    public static byte[] getCientIp(String str) {//16个字节
        byte[] _getByte = new byte[16];
        try {
            if (str == null || str.equals("")) {
                str = " ";
            }
            if (str.getBytes().length <= 16){
                System.arraycopy(str.getBytes(), 0, _getByte, 16 - str.getBytes().length, str.getBytes().length);
            } else{
                System.arraycopy(str.getBytes(), 0, _getByte, 0, 16);
                return _getByte;
            }
        } catch (Exception e) {
        }
        return _getByte;
    }
}
