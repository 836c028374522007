/*
 * Turns voice commands into calls on a media client that the host app registers. Creating the
 * single instance registers a listener with SdkManager. That listener's syncData receives a type
 * string and a JSON payload, and it keeps only types that contain "dsv.focus.media". It then
 * matches the exact type in a switch. For each known type it starts a new thread, which reads any
 * arguments from the payload and calls one IMediaClient method. The client is set through
 * setIMediaClient and shared with the listener through a volatile field; until a client is set,
 * every command is logged and dropped, not queued.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrMediaManager {
    private static final String TAG = "AAR-_VE_ME_" + VrMediaManager.class.getSimpleName();

    /**
     * Holds the instance made by getInstance. It is volatile so that a thread which sees a
     * non-null reference also sees everything the constructor did before the assignment, including
     * the listener registration.
     */
    private static volatile VrMediaManager sInstance = null;

    /**
     * Written by setIMediaClient and read exactly once per command by syncData. Because it is
     * volatile, a newly set client is visible to the next command without further locking.
     */
    private volatile IMediaClient mIMediaClient = null;

    /**
     * Callbacks implemented by the host app. Each one is invoked on a newly started thread, not on
     * the thread that delivered syncData, so an implementation must guard any state it shares with
     * other threads.
     */
    public interface IMediaClient {
        void openVideo();

        void openMusic(String name);

        void openRadio();

        void exitMedia();

        void collect();

        void collectCancel();

        void collectCheck();

        void collectPlay();

        void openRadioApp();

        void collectPlayRadio();

        void collectPlayMusic();

        void playTarget(String mode);

        void resume();

        void pause();

        void pre();

        void next();

        void setPlayMode(int mode);

        void changePlayMode();

        void changeTrackRandom();

        void playHistory();

        void openLocalMusic();

        void openPlaylist();

        void openPlaylistType(String type);

        void closePlaylist();

        void fullScreen(boolean fullScreen);

        void jumpProgress(long ms);

        void fastForwardPlay(long ms);

        void fastRewindPlay(long ms);

        void ktv(String e_score_url, String e_score_song, String e_score_singer,String e_score_operate);

        void ktvBar(String e_lyric_begin,String e_lyric_content,String e_lyric_end,String e_lyric_toggle);

        //媒体快显卡片弹出
        void mediaCard(String cardStatus);
    }

    /**
     * Double-checked locking. The outer null check avoids taking the lock once the instance
     * exists. The inner check stops a second thread that was waiting on the lock from building
     * another instance after the first one finished.
     */
    public static VrMediaManager getInstance() {
        if (null == sInstance) {
            synchronized (VrMediaManager.class) {
                if (null == sInstance) {
                    sInstance = new VrMediaManager();
                }
            }
        }
        return sInstance;
    }

    public VrMediaManager() {
        // The listener is registered as soon as the object exists, before any client can be set;
        // commands that arrive in that gap reach syncData and are discarded by the null check
        // below.
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, String paramType, String paramString) {
                // Copies the field into a local once, so the null check and the later call on the
                // worker thread use the same object even if setIMediaClient replaces or clears the
                // client meanwhile.
                final IMediaClient client = mIMediaClient;
                if (client == null) {
                    Log.d(TAG, "syncData return, mIMediaClient == null");
                    return;
                }
                Log.d(TAG, "paramType:" + paramType);
                // This is a substring test, so the switch's exact match decides the handler. A
                // type that contains the prefix but matches no case passes this test and then
                // falls through to default.
                if (!paramType.contains("dsv.focus.media")) {
                    return;
                }
                // Every case hands its work to a separate new thread. Two commands that arrive
                // back to back therefore have no guaranteed order, and a pause sent right after a
                // resume may run first.
                switch (paramType) {
                    case "dsv.focus.media.control.open.music": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Stays empty unless the payload has "e_target_appName". If the
                                // payload is not valid JSON, the exception is printed and
                                // openMusic is still called with "".
                                String name = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    if (dataJson.has("e_target_appName")) {
                                        name = dataJson.optString("e_target_appName");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                client.openMusic(name);
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.open.video": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.openVideo();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.open.radio": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.openRadio();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.exit": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.exitMedia();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.collect": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.collect();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.collect.cancel": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.collectCancel();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.collect.check": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.collectCheck();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.collect.play": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.collectPlay();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.open.radio.app": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.openRadioApp();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.collect.play.radio": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.collectPlayRadio();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.collect.play.music": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.collectPlayMusic();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.play": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // optString gives "" when "e_target_mode" is missing, and a
                                // malformed payload also leaves "" here, so playTarget may receive
                                // an empty mode.
                                String mode = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    mode = dataJson.optString("e_target_mode");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                client.playTarget(mode);
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.resume": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.resume();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.pause": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.pause();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.pre": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.pre();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.next": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.next();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.mode.set": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 0 is both the value for "order" and the fallback, so a missing,
                                // empty, misspelled or differently cased value is treated the same
                                // as "order".
                                int mode = 0;
                                String modestr = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    modestr = dataJson.optString("e_music_mode");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The comparisons are exact and case-sensitive. For example,
                                // {"e_music_mode":"cycle"} maps to 3, but "Cycle" matches nothing
                                // and leaves the mode at 0.
                                if (modestr.equals("order")) {
                                    mode = 0;
                                } else if (modestr.equals("random")) {
                                    mode = 1;
                                } else if (modestr.equals("single")) {
                                    mode = 2;
                                } else if (modestr.equals("cycle")) {
                                    mode = 3;
                                } else if (modestr.equals("rotation")) {
                                    mode = 4;
                                }
                                client.setPlayMode(mode);
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.mode.change": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.changePlayMode();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.track.change": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.changeTrackRandom();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.play.history": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.playHistory();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.play.localmusic": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.openLocalMusic();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.open.playlist.type": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String type = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    type = dataJson.optString("type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                client.openPlaylistType(type);
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.open.playlist": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.openPlaylist();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.close.playlist": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.closePlaylist();
                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.full.Screen": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Holds the "isFullScreen" value as text; it stays "" when the key
                                // is missing or the payload cannot be parsed.
                                String type = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    type = dataJson.optString("isFullScreen");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only the exact text "false" turns full screen off. Every other
                                // value, including "", "true" and "no", calls fullScreen(true).
                                if ("false".equals(type)) {
                                    client.fullScreen(false);

                                } else {
                                    client.fullScreen(true);
                                }

                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.jumpProgress": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // optLong returns 0 when "ms" is missing or cannot be read as a
                                // number. A failed parse also leaves 0, so jumpProgress(0) is
                                // called instead of the command being skipped.
                                long position = 0;
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    position = dataJson.optLong("ms");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                client.jumpProgress(position);

                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.fastForwardPlay": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                long position = 0;
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    position = dataJson.optLong("ms");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Uses the same "ms" key and 0 default as jumpProgress. The value
                                // is passed through unchecked, so its range and sign are the
                                // client's to handle.
                                client.fastForwardPlay(position);

                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.control.fastRewindPlay": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                long position = 0;
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    position = dataJson.optLong("ms");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reads the payload exactly as the fast-forward case does; only
                                // the client method differs.
                                client.fastRewindPlay(position);

                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.ktv": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each ktv argument is read from the payload key of its own name.
                                // Each missing key gives an empty string.
                                String e_score_url = "";
                                String e_score_song = "";
                                String e_score_singer = "";
                                String e_score_operate = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_score_url = dataJson.optString("e_score_url");
                                    e_score_song = dataJson.optString("e_score_song");
                                    e_score_singer = dataJson.optString("e_score_singer");
                                    e_score_operate = dataJson.optString("e_score_operate");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // On a payload that is not valid JSON, all four arguments are
                                // still "", and ktv is called anyway.
                                client.ktv(e_score_url, e_score_song, e_score_singer,e_score_operate);

                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.ktv.bar": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // As in the ktv case, each ktvBar argument is read from the payload
                                // key of its own name.
                                String e_lyric_begin = "";
                                String e_lyric_content = "";
                                String e_lyric_end = "";
                                String e_lyric_toggle = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_lyric_begin = dataJson.optString("e_lyric_begin");
                                    e_lyric_content = dataJson.optString("e_lyric_content");
                                    e_lyric_end = dataJson.optString("e_lyric_end");
                                    e_lyric_toggle = dataJson.optString("e_lyric_toggle");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A malformed payload leaves all four lyric arguments empty, and
                                // ktvBar is still called.
                                client.ktvBar(e_lyric_begin, e_lyric_content, e_lyric_end,e_lyric_toggle);

                            }
                        }).start();
                        break;
                    }
                    case "dsv.focus.media.open.media.card": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String cardStatus = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    // The card status comes from the generic "data" key, not an
                                    // "e_"-prefixed key like the other cases use.
                                    cardStatus = dataJson.optString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                client.mediaCard(cardStatus);

                            }
                        }).start();
                        break;
                    }
                    // Types that pass the prefix filter but match no case are silently ignored,
                    // with no log entry beyond the paramType line above.
                    default:
                        break;
                }

            }

        });
    }

    /**
     * Passing null disables command handling: later syncData calls log and return without starting
     * any thread. Threads already started keep the client they copied.
     */
    public void setIMediaClient(IMediaClient iMediaClient) {
        Log.v(TAG, "setIMediaClient(IMediaClient II)=" + iMediaClient);
        mIMediaClient = iMediaClient;
    }

}
