/*
 * Links voice commands about music to a client supplied by the host app, and reports music state
 * back. Creating the single instance registers a SdkManager listener. Its syncData keeps only
 * types that contain "dsv.focus.music", matches the exact type, and calls one client method on a
 * new thread, reading payload fields where the command carries them. In the other direction,
 * updatePlayStatus, updateMusicList and updatePlayMusicInfo turn state into JSON and send it
 * through SdkManager.ManagerAction. The client lives in a volatile field set by setIMusicClient,
 * and commands that arrive before it is set are logged and dropped.
 */
package com.fenrinor.voicemanager;

import android.os.RemoteException;

import com.fenrinor.voicemanager.utils.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VrMusicManager {
    private static final String TAG = "AAR-_VE_MG_" + VrMusicManager.class.getSimpleName();

    private static volatile VrMusicManager sInstance = null;

    private volatile IMusicClient mIMusicClient = null;

    /**
     * A mutable value holder. updateMusicList and updatePlayMusicInfo write its fields as
     * "e_music_name", "e_music_artist", "e_music_album" and "e_music_playing".
     */
    public static class MusicModel {
        public String name;
        public String artist;
        public String album;
        public boolean isPlaying;

        public MusicModel(String name, String artist, String album, boolean isPlaying) {
            this.name = name;
            this.artist = artist;
            this.album = album;
            this.isPlaying = isPlaying;
        }
    }

    public interface IMusicClient {

        void getPlayStatus();

        void getSongList();

        /**
         * The arguments come in the order name, album, artist. MusicModel's constructor instead
         * takes name, artist, album, so check the order when passing values between the two.
         */
        void playSong(String name, String album, String artist, String genre, String board, String appName);

        void getCurrentMusic();

        void playUsb();

        void playBt();

        void playiPod();

        void lypicOpen();

        void lypicClose();

        void autoDownOpen();

        void autoDownClose();

        //音乐卡片状态
        void musicCardOpen(String cardStatus);

    }

    public static VrMusicManager getInstance() {
        if (null == sInstance) {
            synchronized (VrMusicManager.class) {
                if (null == sInstance) {
                    // Double-checked creation. The second null check inside the lock stops a
                    // thread that waited on the lock from making a second instance.
                    sInstance = new VrMusicManager();
                }
            }
        }
        return sInstance;
    }

    public VrMusicManager() {
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, String paramType, String paramString) {
                // Read once into a local, so the callback thread uses the client that existed when
                // the command arrived, even if setIMusicClient changes it meanwhile.
                final IMusicClient client = mIMusicClient;
                if (client == null) {
                    Log.w(TAG, "syncData return, mIMusicClient == null");
                    return;
                }
                // A substring filter; the exact case labels below decide what runs, and unmatched
                // types reach default and do nothing.
                if (!paramType.contains("dsv.focus.music")) {
                    return;
                }
                switch (paramType) {
                    case "dsv.focus.music.get.play.status": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.getPlayStatus();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.get.list": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.getSongList();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.play.music": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String name = "";
                                String album = "";
                                String artist = "";
                                String genre = "";
                                String board = "";
                                String musicAppName = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    name = dataJson.optString("e_music_name");
                                    album = dataJson.optString("e_music_album");
                                    artist = dataJson.optString("e_music_artist");
                                    genre = dataJson.optString("e_music_genre");
                                    board = dataJson.optString("e_music_board");
                                    // appName is read only when the key exists, while the other
                                    // five fields rely on optString returning "" for missing keys.
                                    // If parsing fails, playSong still runs with every field "".
                                    if (dataJson.has("e_music_appname")) {
                                        musicAppName = dataJson.optString("e_music_appname");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                client.playSong(name, album, artist, genre, board,musicAppName);
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.current.info": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.getCurrentMusic();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.usb.play": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.playUsb();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.bt.play": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.playBt();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.iPod.play": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.playiPod();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.lypic.close": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.lypicClose();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.lypic.open": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.lypicOpen();
                            }
                        }).start();
                        break;
                    }

                    case "dsv.focus.music.auto.down.open": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.autoDownOpen();

                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.music.auto.down.close": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.autoDownClose();
                            }
                        }).start();
                        break;
                    }

                    case "dsv.focus.music.card.open": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String cardStatus = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    // cardStatus stays "" when "e_music_card_open" is absent or
                                    // the payload is not valid JSON; musicCardOpen is called in
                                    // either case.
                                    if(dataJson.has("e_music_card_open")){
                                        cardStatus = dataJson.optString("e_music_card_open");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                client.musicCardOpen(cardStatus);

                            }
                        }).start();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置实现音乐控制回调的实例
     *
     * @param iMusicClient 实现音乐控制回调的实例
     */
    public void setIMusicClient(IMusicClient iMusicClient) {
        Log.v(TAG, "setIMusicClient(IMusicClient II)=" + iMusicClient);
        mIMusicClient = iMusicClient;
    }

    /**
     * 更新音乐播放和暂停状态
     *
     * @param isPlaying 是否正在音乐播放状态
     */
    public void updatePlayStatus(boolean isPlaying) throws RemoteException {
        // Sends {"e_music_play_status":true} or {"e_music_play_status":false} as action
        // "dsv.action.music.play.status".
        Log.d(TAG, "+updatePlayStatus, isPlaying:" + isPlaying);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("e_music_play_status", isPlaying);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        // Unlike the two update methods below, this one lets a RemoteException from ManagerAction
        // reach the caller.
        SdkManager.getInstance().ManagerAction("dsv.action.music.play.status", jsonObj.toString());
    }

    /**
     * 更新音乐列表
     */
    public void updateMusicList(List<MusicModel> list) {
        Log.d(TAG, "updateMusicList");
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // Each model becomes one object in the "list" array. An empty list still sends
            // {"list":[]}, which is how the list is cleared.
            for (MusicModel each : list) {
                JSONObject o = new JSONObject();
                o.put("e_music_name", (each.name));
                o.put("e_music_artist", (each.artist));
                o.put("e_music_album", (each.album));
                o.put("e_music_playing", (each.isPlaying));
                jsonArray.put(o);

            }
            // "list" is added only after the loop. If a put throws, the exception is logged and
            // "{}" is sent without a list.
            jsonObj.put("list", jsonArray);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        try {
            // A RemoteException here is printed and swallowed, so the caller is not told when the
            // update fails.
            SdkManager.getInstance().ManagerAction("dsv.action.music.song.list.update", jsonObj.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新正在播放音乐信息
     */
    public void updatePlayMusicInfo(MusicModel model) {
        Log.d(TAG, "updatePlayMusicInfo, mode:" + (model == null ? "null" : "ok"));
        // No model means nothing is playing, which is sent as {"e_music_playing":false}.
        if (model == null) {
            model = new MusicModel(null, null, null, false);
        }
        JSONObject jsonObj = new JSONObject();
        try {
            // Null fields are left out instead of written. For example, a model of ("Song", null,
            // "Alb", true) sends
            // {"e_music_name":"Song","e_music_album":"Alb","e_music_playing":true}.
            if (model.name != null) {
                jsonObj.put("e_music_name", (model.name));
            }

            if (model.artist != null) {
                jsonObj.put("e_music_artist", (model.artist));
            }
            if (model.album != null) {
                jsonObj.put("e_music_album", (model.album));
            }
            jsonObj.put("e_music_playing", (model.isPlaying));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        try {
            // Sent as action "dsv.action.music.info"; as in updateMusicList, a RemoteException is
            // printed and not rethrown.
            SdkManager.getInstance().ManagerAction("dsv.action.music.info", jsonObj.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
