/*
 * Runs one chat screen keyed by gid. onCreate loads the saved messages, then connects the socket;
 * a successful connect sends "sub" and registers a GroupChatClientInfo with
 * GroupChatSocketController, which later sends use. An own message gets a cid from the clock and
 * is saved with sendOr "2", shown, then sent as text through the controller or uploaded and
 * emitted on "pub". When the server's "msg" event carries back the same uid and cid, the message
 * becomes "1"; any failure along the way marks it "0". Socket and upload callbacks hand all list
 * changes to the UI thread.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.lanravo.MaMaHelp.lib_message.controller.GroupChatSocketController;
import com.lanravo.MaMaHelp.lib_message.model.LibMessageDefine;
import com.lanravo.MaMaHelp.manager.lib_message.entity.GroupChatClientInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.picture_upload.LmbFileUploader;
import com.lanravo.db.lib_message.dao.GroupChatMsgDao;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.ChatBaseAdapter;
import com.lanravo.lib_message.adapter.GroupChatMsgAdapter;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.lib_message.domain.GroupChatMsgDb;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A group chat: the messages kept on the phone (newest first in groupChatMsgs, the list shows them
 * oldest on top), new ones arriving over the chat socket (event "msg" after subscribing with "sub"),
 * and sending text, pictures and resending what failed. Extras: gid, title, from.
 */
public class GroupChatActivity extends ChatBaseActivity implements View.OnClickListener, PhotoReadyHandler {

    /** The message being sent last; GroupChatSocketController sets it for a magic emoji. */
    public GroupChatMsg tgroupChatMsg;
    /** The shown messages, newest first. */
    public List<GroupChatMsg> groupChatMsgs = new ArrayList<GroupChatMsg>();

    /**
     * Stays "" until onCreate reads the extra; it is the key under which GroupChatSocketController
     * finds this screen's client.
     */
    protected String gid = "";
    protected String mUid;
    protected Recorder mRecorder;
    protected ListView mListView;
    protected EditText mContentEdit;
    protected SocketIOClient mClient;
    /**
     * Made in onCreate before anything loads or saves, and handed both to the adapter and to the
     * registered client info.
     */
    private GroupChatMsgDao groupChatMsgDao;
    protected ChatBaseAdapter mAdapter;
    private SelectPhotoManager mSelectPhotoManager = SelectPhotoManager.getInstance();

    public static void startInstance(Context context, String gid, String title, String from) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loading and before any message is built: the echo matching in receive
        // and sendFailed compare against it.
        mUid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
        // Read before createAdapter, because the adapter is built with the gid.
        gid = readGid();
        String title = getIntent().getStringExtra("title");
        getTitleHeaderBar().setTitle(TextUtils.isEmpty(title) ? defaultTitle() : title);
        getTitleHeaderBar().getRightContainer().setOnClickListener(this);

        groupChatMsgDao = new GroupChatMsgDao(this);
        // The recorder has to exist before createAdapter, which passes it to the adapter.
        mRecorder = new Recorder(this);
        mRecorder.setOnStateChangedListener(this);
        mAdapter = createAdapter();
        // initChatViews assigns mListView, so it must run before setAdapter.
        initChatViews();
        mListView.setAdapter(mAdapter);
        // Rows whose details can't be read come back as null from toGroupChatMsg and are skipped,
        // not shown.
        for (GroupChatMsgDb db : loadSaved()) {
            GroupChatMsg msg = toGroupChatMsg(db);
            if (msg != null) {
                groupChatMsgs.add(msg);
            }
        }
        mAdapter.notifyDataSetChanged();
        // false jumps straight to the last row without animating.
        scrollListViewBottom(false);
        clickScreenToReload.setloadEnd();
        // Connecting comes last, so gid, the DAO and the adapter are ready when the callback
        // arrives.
        connect(clientType());
    }

    /** 1 group chat, 2 private chat (see GroupChatSocketController). */
    protected int clientType() {
        return 1;
    }

    protected String readGid() {
        String id = getIntent().getStringExtra("gid");
        return id == null ? "" : id;
    }

    protected String defaultTitle() {
        return "群聊";
    }

    protected ChatBaseAdapter createAdapter() {
        return new GroupChatMsgAdapter(groupChatMsgs, mRecorder, this, gid, groupChatMsgDao);
    }

    /** The newest page of the messages kept on the phone, newest first. */
    protected List<GroupChatMsgDb> loadSaved() {
        return groupChatMsgDao.findAll(mUid, 0, gid);
    }

    /** The list, the input and the buttons of the chat layout. */
    protected void initChatViews() {
        mListView = (ListView) findViewById(R.id.listView);
        mContentEdit = (EditText) findViewById(R.id.content_editText);
        findViewById(R.id.send_btn).setOnClickListener(this);
        findViewById(R.id.group_chat_add_btn).setOnClickListener(this);
        findViewById(R.id.zhaopian).setOnClickListener(this);
        findViewById(R.id.xiangji).setOnClickListener(this);
        findViewById(R.id.shoucang).setOnClickListener(this);
    }

    /** The chat socket's address (LibMessageDefine.group_chat; private chats use secret_host). */
    protected String socketHost() {
        return "http://" + LibMessageDefine.group_chat;
    }

    /** Connects the chat socket and registers this screen for gid (clientType 1 group, 2 private). */
    private void connect(final int clientType) {
        // new Handler() here is bound to the looper of the thread running onCreate, the main
        // thread.
        SocketIOClient.connect(socketHost(), BaseTools.getCookie(getApplicationContext()), new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, SocketIOClient client) {
                // With no client kept, later sends find no client info and are marked failed.
                if (ex != null || client == null) {
                    showErrorTips("连接失败，请检查网络");
                    return;
                }
                // Once isDesdoried is set, the new connection is closed at once rather than kept
                // for a screen that is gone.
                if (isDesdoried) {
                    client.disconnect();
                    return;
                }
                mClient = client;
                // This screen takes every callback; onEvent receives the "msg" and "recall"
                // events.
                client.setDisconnectCallback(GroupChatActivity.this);
                client.setErrorCallback(GroupChatActivity.this);
                client.setJSONCallback(GroupChatActivity.this);
                client.setStringCallback(GroupChatActivity.this);
                client.on("msg", GroupChatActivity.this);
                client.on("recall", GroupChatActivity.this);
                try {
                    // The subscription payload is a one-item array: [{"gid": gid}].
                    JSONArray sub = new JSONArray();
                    sub.put(new JSONObject().put("gid", gid));
                    client.emit("sub", sub);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GroupChatClientInfo info = new GroupChatClientInfo();
                info.client = client;
                info.mContext = GroupChatActivity.this;
                info.gid = gid;
                info.clientType = clientType;
                // registerClient lets a subclass add its own fields; the base version only
                // attaches the DAO.
                registerClient(info);
                // From here on, getClientInfo(gid) is non-null, which is how sendText and publish
                // tell that the socket is up.
                GroupChatSocketController.getInstance().addClientInfo(gid, info);
                hiddenErrorTips("");
            }
        }, new Handler());
    }

    protected void registerClient(GroupChatClientInfo info) {
        info.groupChatMsgDao = groupChatMsgDao;
    }

    @Override
    protected void onDestroy() {
        // Unregister first, so the controller holds no client for this gid when the socket closes.
        GroupChatSocketController.getInstance().removeClientInfo(gid);
        if (mClient != null) {
            mClient.disconnect();
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_btn) {
            // Input that is empty or only whitespace sends nothing, and the text is left in place.
            String text = mContentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                mContentEdit.setText("");
                sendText(text);
            }
        } else if (id == R.id.group_chat_add_btn) {
            View add = findViewById(R.id.add_ll);
            // Each tap switches the extra panel between shown and gone.
            add.setVisibility(add.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.zhaopian) {
            // mSelectPhotoManager comes from getInstance, so the handler is set again right before
            // each use; the chosen picture arrives in onPhotoReady.
            mSelectPhotoManager.setPhotoReadyHandler(this);
            mSelectPhotoManager.setCropOption(null);
            mSelectPhotoManager.startToAlbum(this);
        } else if (id == R.id.xiangji) {
            mSelectPhotoManager.setPhotoReadyHandler(this);
            mSelectPhotoManager.setCropOption(null);
            mSelectPhotoManager.startToCamera(this);
        } else if (id == R.id.shoucang) {
            Intent intent = new Intent(this, MyFavoritesSelectorActivity.class);
            intent.putExtra("gid", gid);
            intent.putExtra("from", chatType());
            startActivity(intent);
        } else if (v == getTitleHeaderBar().getRightContainer()) {
            openDetail();
        } else {
            super.onClick(v);
        }
    }

    /** "1" group chat, "2" private chat, as the forward and favorites screens take it. */
    protected String chatType() {
        return "1";
    }

    protected void openDetail() {
        GroupChatDetailMemberNew.startActivity(this, gid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo manager handles the album and camera results and calls onPhotoReady.
        mSelectPhotoManager.onActivityResult(this, requestCode, resultCode, data, true);
    }

    @Override
    public void onPhotoReady(int from, String path) {
        File file = new File(path);
        // If no bitmap is returned, nothing is shown or uploaded.
        Bitmap bitmap = BaseTools.saveBitmapAndGetPath2(this, path);
        if (bitmap == null) {
            return;
        }
        // The picture is shown at once with its local path and size, and the upload uses the same
        // cid, so a failed upload marks this very message.
        GroupChatMsg msg = newOwnMessage("101", "");
        msg.imageUrl = path;
        msg.width = bitmap.getWidth();
        msg.height = bitmap.getHeight();
        addOwnMessage(msg);
        doUploadFile(file, path, bitmap, msg.cid);
    }

    /** Shows and sends a text message. */
    protected void sendText(String text) {
        // mtype "100" is text; the message is shown before the send is tried.
        final GroupChatMsg msg = newOwnMessage("100", text);
        addOwnMessage(msg);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // There is no client info until a connect succeeds, nor after onDestroy; in that
                // case the message is marked failed at once.
                if (GroupChatSocketController.getInstance().getClientInfo(gid) == null) {
                    sendFailed(msg.cid); // not connected: shown as failed, to be sent again
                    return;
                }
                // The cid goes with the message so the server's echo can be matched back to it in
                // receive.
                GroupChatSocketController.getInstance().sendStringMsg(gid, "100", msg.text, msg.cid);
            }
        });
    }

    protected GroupChatMsg newOwnMessage(String mtype, String text) {
        GroupChatMsg msg = new GroupChatMsg();
        msg.messageType = mtype;
        msg.text = text;
        msg.imageUrl = "";
        msg.audioUrl = "";
        msg.audioTime = "";
        msg.id = "";
        msg.uid = mUid;
        msg.nickname = AppManagerWrapper.getInstance().getAppManger().getNickname(this);
        msg.userIcon = AppManagerWrapper.getInstance().getAppManger().getFace(this);
        // The cid is the local key used to match echoes and failures, and it serves as dateline
        // until the server's timestamp arrives.
        msg.cid = System.currentTimeMillis() + "";
        msg.dateline = msg.cid;
        // sendOr values in this class: "2" sending, "1" sent (receive), "0" failed (sendFailed).
        msg.sendOr = "2";
        msg.unread = "1";
        msg.gid = gid;
        return msg;
    }

    /** Keeps an own message (being sent) on the phone and shows it. */
    protected void addOwnMessage(GroupChatMsg msg) {
        // The message is saved before it is shown, so markSent and sendFailed later find a row to
        // update.
        saveMessage(toDb(msg, null));
        tgroupChatMsg = msg;
        // Index 0 because groupChatMsgs is kept newest first.
        groupChatMsgs.add(0, msg);
        mAdapter.notifyDataSetChanged();
        scrollListViewBottom(true);
    }

    protected void saveMessage(GroupChatMsgDb db) {
        groupChatMsgDao.add(db, mUid);
    }

    protected void markSent(GroupChatMsgDb db, String sendOr) {
        // The stored row is found by mUid and cid; the server id and timestamp come from db.
        groupChatMsgDao.updateState(mUid, db.cid, db.timestamp, db.id, sendOr);
    }

    protected void deleteSaved(String databaseId, GroupChatMsg msg) {
        // Messages added in this session may have no databaseId; the row is then looked up by cid
        // and gid, and if none is found nothing is deleted.
        String dbId = databaseId;
        if (TextUtils.isEmpty(dbId)) {
            dbId = groupChatMsgDao.findDbIdByCid(msg.cid, gid);
        }
        if (!TextUtils.isEmpty(dbId)) {
            groupChatMsgDao.deleteMsg(dbId);
        }
    }

    /** Uploads a picture of the message cid, then sends its url (mtype 101, fname, w, h). */
    public void doUploadFile(File file, String localPath, final Bitmap bitmap, final String cid) {
        // The bitmap is captured only to report its width and height to the other members.
        LmbFileUploader.upload(file.getAbsolutePath(), new LmbFileUploader.OnUploadCallback() {
            @Override
            public void onComplete(String url) {
                try {
                    JSONObject extra = new JSONObject();
                    extra.put("fname", url);
                    extra.put("w", bitmap.getWidth());
                    extra.put("h", bitmap.getHeight());
                    // Pictures are published with empty text; the url and size travel in the extra
                    // fields.
                    publish("101", "", extra, cid);
                } catch (Exception e) {
                    // A JSON error or an exception from publish marks the message failed.
                    sendFailed(cid);
                }
            }

            @Override
            public void onError(String msg) {
                sendFailed(cid);
            }
        });
    }

    /** Uploads a voice message of the message cid, then sends its url (mtype 102, fname, rt). */
    public void doUploadAudio(File file, String localPath, final String cid, final String audioTime) {
        LmbFileUploader.upload(file.getAbsolutePath(), new LmbFileUploader.OnUploadCallback() {
            @Override
            public void onComplete(String url) {
                try {
                    JSONObject extra = new JSONObject();
                    extra.put("fname", url);
                    // rt carries the audioTime string given by the caller unchanged.
                    extra.put("rt", audioTime);
                    publish("102", "", extra, cid);
                } catch (Exception e) {
                    sendFailed(cid);
                }
            }

            @Override
            public void onError(String msg) {
                sendFailed(cid);
            }
        });
    }

    /** Emits a message with extra fields on "pub", as GroupChatSocketController does for text. */
    protected void publish(String mtype, String text, JSONObject extra, String cid) throws Exception {
        GroupChatClientInfo info = GroupChatSocketController.getInstance().getClientInfo(gid);
        // No client means no connection: the message is marked failed instead of being emitted.
        if (info == null || info.client == null) {
            sendFailed(cid);
            return;
        }
        // Copying through toString leaves the caller's extra unchanged; common fields are then
        // added, e.g. a picture gives {"fname":url,"w":..,"h":..,"mtype":"101","text":"",…}.
        JSONObject data = extra == null ? new JSONObject() : new JSONObject(extra.toString());
        data.put("mtype", mtype);
        data.put("text", text);
        data.put("ctt", "");
        data.put("uid", mUid);
        data.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(this));
        data.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(this));
        data.put("cid", cid);
        data.put("gid", info.gid);
        data.put("auth_type", info.authType);
        data.put("auth_icon", info.authIcon);
        JSONObject message = new JSONObject();
        message.put("gid", info.gid);
        message.put("data", data);
        // clientType 1 maps to type "1"; any other value maps to "2".
        message.put("type", info.clientType == 1 ? "1" : "2");
        // The emitted payload is a one-item array: [{"gid", "data", "type"}].
        info.client.emit("pub", new JSONArray().put(message));
    }

    private void sendFailed(final String cid) {
        // Called from executor and upload threads, so the list and adapter changes are moved to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (GroupChatMsg msg : groupChatMsgs) {
                    // Every own message with this cid is marked, not just the first one found; a
                    // null cid matches none.
                    if (cid != null && cid.equals(msg.cid) && mUid.equals(msg.uid)) {
                        msg.sendOr = "0";
                        GroupChatMsgDb db = toDb(msg, null);
                        // Only the state of the stored row changes; toDb is used just to carry the
                        // cid and id.
                        markSent(db, "0");
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Removes a message from the screen and from the phone. */
    public void deleteMessage(GroupChatMsg msg, String databaseId, String type, String id, String gid) {
        // The stored row goes first, because deleteSaved may need the message's cid to find it.
        deleteSaved(databaseId, msg);
        groupChatMsgs.remove(msg);
        notifyMessages();
    }

    /** Reports a message of the group to the server (/user/report). */
    public void report(final String msgid, final String gid) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Stays false on any network or parsing exception, so the failure toast shows.
                boolean ok = false;
                try {
                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    map.put("msgid", msgid);
                    map.put("gid", gid);
                    String json = HttpRequest.sendPostRequest(GroupChatActivity.this,
                            BaseDefine.group_chat_host + "/user/report", map);
                    // Only a ret of "0" counts as success; a missing ret reads as "" and fails.
                    ok = "0".equals(new JSONObject(json).optString("ret"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatActivity.this, success ? "举报成功！" : "举报失败！", 0).show();
                    }
                });
            }
        });
    }

    /**
     * A manager takes a message back: "recall" with the group and the message's id goes to the
     * chat socket, and the message leaves this screen (the others get the same event).
     */
    public void sendRecallMsg(String msgId) {
        try {
            // The message is removed here right away, without waiting for the server to answer;
            // any exception is only printed.
            mClient.emit("recall", new JSONArray().put(new JSONObject().put("gid", gid).put("id", msgId)));
            removeById(msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeById(String msgId) {
        // Matches the server id; own messages not yet echoed have id "", so they never match a
        // non-empty msgId. Only the first match is removed.
        for (int i = 0; i < groupChatMsgs.size(); i++) {
            if (msgId != null && msgId.equals(groupChatMsgs.get(i).id)) {
                GroupChatMsg removed = groupChatMsgs.remove(i);
                deleteSaved(removed.databaseId, removed);
                break;
            }
        }
        notifyMessages();
    }

    /** Puts "@name " into the input; fromSelect means the "@" is typed already. */
    public void addATInfo(String name, String uid, boolean fromSelect) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Inserts at the cursor, or at the end when there is no selection; e.g. name "Ann" with
        // fromSelect false inserts "@Ann ".
        mContentEdit.getText().insert(mContentEdit.getSelectionStart() < 0 ? mContentEdit.length()
                : mContentEdit.getSelectionStart(), (fromSelect ? "" : "@") + name + " ");
        mContentEdit.requestFocus();
    }

    public void scrollListViewBottom(final boolean smooth) {
        if (mListView == null) {
            return;
        }
        // Posted so it runs after the list has taken in the new count.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // An empty list gives -1 and nothing scrolls.
                int last = mListView.getCount() - 1;
                if (last < 0) {
                    return;
                }
                if (smooth) {
                    mListView.smoothScrollToPosition(last);
                } else {
                    mListView.setSelection(last);
                }
            }
        });
    }

    protected void notifyMessages() {
        mAdapter.notifyDataSetChanged();
    }

    // socket callbacks

    @Override
    public void onEvent(String event, JSONArray argument, Acknowledge acknowledge) {
        if ("recall".equals(event) && argument != null) {
            final JSONObject recall = argument.optJSONObject(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A recall with no gid falls back to this screen's gid, so it is applied here.
                    if (recall != null && gid.equals(recall.optString("gid", gid))) {
                        removeById(recall.optString("id"));
                    }
                }
            });
            return;
        }
        // Events other than "msg" and "recall", and a null argument, are dropped.
        if (!"msg".equals(event) || argument == null) {
            return;
        }
        // Parsing happens on the socket's thread; only applying the messages is moved to the UI
        // thread.
        final List<GroupChatMsgDb> received = new ArrayList<GroupChatMsgDb>();
        for (int i = 0; i < argument.length(); i++) {
            JSONObject item = argument.optJSONObject(i);
            JSONObject data = item == null ? null : item.optJSONObject("data");
            if (data != null) {
                // An item with no gid is taken as this screen's gid; items without "data" are
                // skipped.
                received.add(fromJson(data, item.optString("gid", gid)));
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (GroupChatMsgDb db : received) {
                    receive(db);
                }
                notifyMessages();
                scrollListViewBottom(true);
            }
        });
    }

    /** An own message coming back is now sent; anything else is new and kept. */
    private void receive(GroupChatMsgDb db) {
        // Messages from another group are dropped; an empty gid is accepted.
        if (!TextUtils.isEmpty(db.gid) && !db.gid.equals(gid)) {
            return;
        }
        // An echo of an own message updates it in place and is not added again. An own message
        // with no matching cid, for example one not sent from this screen, falls through and is
        // added as new.
        if (mUid.equals(db.uid)) {
            for (GroupChatMsg msg : groupChatMsgs) {
                if (db.cid != null && db.cid.equals(msg.cid)) {
                    msg.sendOr = "1";
                    msg.id = db.id;
                    // Keeps the cid as dateline when the echo has no timestamp.
                    if (!TextUtils.isEmpty(db.timestamp)) {
                        msg.dateline = db.timestamp;
                    }
                    markSent(db, "1");
                    return;
                }
            }
        }
        // Received messages are saved as sent ("1").
        db.sendOr = "1";
        saveMessage(db);
        GroupChatMsg msg = toGroupChatMsg(db);
        if (msg != null) {
            groupChatMsgs.add(0, msg);
        }
    }

    @Override
    public void onString(String string, Acknowledge acknowledge) {
    }

    @Override
    public void onJSON(JSONObject json, Acknowledge acknowledge) {
    }

    @Override
    public void onError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorTips(error);
            }
        });
    }

    @Override
    public void onDisconnect(Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorTips("连接已断开");
            }
        });
    }

    // recorder (voice playback in the list)

    @Override
    public void onStateChanged(int state) {
        // Redraws the rows, which were built with mRecorder, whenever its state changes.
        notifyMessages();
    }

    @Override
    public void onError(int error) {
        // The error code is not used; every recorder error shows the same toast.
        LmbToast.makeText(this, R.string.error_app_internal, 0).show();
    }

    // message conversion

    /** A received message: data is the "data" object of an item of the "msg" event. */
    static GroupChatMsgDb fromJson(JSONObject data, String gid) {
        // optString gives "" for missing keys. The whole data object is kept in myJson so
        // toGroupChatMsg can read the type's details later.
        GroupChatMsgDb db = new GroupChatMsgDb();
        db.id = data.optString("id");
        db.gid = gid;
        db.cid = data.optString("cid");
        db.uid = data.optString("uid");
        db.uname = data.optString("uname");
        db.face = data.optString("face");
        db.text = data.optString("text");
        db.mtype = data.optString("mtype");
        db.timestamp = data.optString("timestamp");
        db.auth_type = data.optString("auth_type");
        db.auth_icon = data.optString("auth_icon");
        db.unread = "1";
        db.myJson = data.toString();
        return db;
    }

    /** An own message as it is kept on the phone (its details, if any, in myJson). */
    static GroupChatMsgDb toDb(GroupChatMsg msg, String typeId) {
        GroupChatMsgDb db = new GroupChatMsgDb();
        db.id = msg.id;
        // A non-null typeId replaces the message's own gid.
        db.gid = typeId != null ? typeId : msg.gid;
        db.cid = msg.cid;
        db.uid = msg.uid;
        db.uname = msg.nickname;
        db.face = msg.userIcon;
        db.text = msg.text;
        db.mtype = msg.messageType;
        db.sendOr = msg.sendOr;
        db.unread = msg.unread;
        // The empty timestamp makes toGroupChatMsg fall back to the cid as dateline.
        db.timestamp = "";
        try {
            JSONObject json = new JSONObject();
            if ("101".equals(msg.messageType)) {
                // w and h are stored as strings; toGroupChatMsg reads them back with optDouble,
                // which parses numeric strings.
                json.put("fname", msg.imageUrl).put("w", msg.width + "").put("h", msg.height + "");
            } else if ("102".equals(msg.messageType)) {
                json.put("fname", msg.audioUrl).put("rt", msg.audioTime);
            }
            // Types other than 101 and 102 store myJson as "".
            db.myJson = json.length() == 0 ? "" : json.toString();
        } catch (Exception e) {
            db.myJson = "";
        }
        return db;
    }

    /**
     * A kept message as the list shows it: text (100), picture (101: fname, w, h), voice (102:
     * fname, rt), shared content (103), place (104), emoji (106, 107) and notices (200); other
     * types ask for a newer version. Null when its details can't be read.
     */
    static GroupChatMsg toGroupChatMsg(GroupChatMsgDb db) {
        GroupChatMsg msg = new GroupChatMsg();
        String mtype = db.mtype;
        String text = db.text;
        msg.imageUrl = "";
        msg.audioUrl = "";
        msg.audioTime = "";
        msg.userIcon = "";
        try {
            // An empty myJson becomes an empty object, so every optional read returns its default.
            JSONObject json = TextUtils.isEmpty(db.myJson) ? new JSONObject() : new JSONObject(db.myJson);
            if ("101".equals(mtype)) {
                msg.imageUrl = json.optString("fname");
                msg.width = json.optDouble("w", 0);
                msg.height = json.optDouble("h", 0);
            } else if ("102".equals(mtype)) {
                msg.audioUrl = json.optString("fname");
                msg.audioTime = json.optString("rt");
            } else if ("103".equals(mtype)) {
                msg.tid = json.optString("id");
                msg.title = json.optString("title");
                msg.type = json.optString("type");
                msg.desc = json.optString("desc");
                msg.pic = json.optString("pic");
                msg.twidth = (int) json.optDouble("width", 0);
                msg.theight = (int) json.optDouble("height", 0);
                msg.floor = json.optInt("floor");
                msg.from = json.optString("from");
                msg.miniappurl = json.optString("miniappurl");
                msg.ext = json.optString("ext");
            } else if ("104".equals(mtype)) {
                msg.address = json.optString("address");
                msg.la = json.optString("la");
                msg.lo = json.optString("lo");
                msg.type = json.optString("type");
                msg.cityName = json.optString("title");
            } else if (!"100".equals(mtype) && !"106".equals(mtype) && !"107".equals(mtype) && !"200".equals(mtype)) {
                text = "您当前的版本不支持此类型消息,请您升级最新版本！";
            }
        } catch (Exception e) {
            // myJson that can't be parsed gives null; onCreate and receive then skip the message.
            return null;
        }
        // Type 200 notices keep userIcon as "", so they show no avatar.
        if (!"200".equals(mtype)) {
            msg.userIcon = db.face;
        }
        msg.cid = db.cid;
        msg.messageType = mtype;
        msg.text = text;
        msg.uid = db.uid;
        msg.sendOr = db.sendOr;
        msg.nickname = db.uname;
        // The server timestamp is preferred; saved own messages that were never echoed fall back
        // to their cid.
        msg.dateline = !TextUtils.isEmpty(db.timestamp) ? db.timestamp : db.cid;
        msg.id = db.id;
        msg.dbId = db.id;
        msg.unread = db.unread;
        msg.databaseId = db.databaseId;
        msg.gid = db.gid;
        msg.auth_type = db.auth_type;
        msg.auth_icon = db.auth_icon;
        return msg;
    }
}
