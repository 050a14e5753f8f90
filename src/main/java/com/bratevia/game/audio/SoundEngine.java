/*
 * A process-wide singleton that loads short effects into a SoundPool and background music into one
 * MediaPlayer per track, both keyed by asset name, and plays, pauses and stops them. init must be
 * called with the activity before getInstance, because assets are read through that activity and
 * getInstance throws until an instance exists. loadSounds and loadMusic fill their maps only once;
 * later calls replace the resource lists but keep the handles already loaded. A mute flag blocks
 * new effects and the start of music. release frees everything and clears the singleton, so init
 * must run again before further use.
 */
package com.bratevia.game.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.error.GameException;
import com.bratevia.game.level.model.detail.Asset;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SoundEngine {

    private ArrayList<Asset> soundResources;
    private ArrayList<Asset> musicResources;
    private HashMap<String, Integer> soundIds;
    private HashMap<String, MediaPlayer> musicPlayers;
    /**
     * Static, so each instance built after a release replaces the pool the previous one used.
     */
    private static SoundPool soundPool;
    private boolean musicLooping;
    private String currentMusic;
    private boolean muted = false;
    private static SoundEngine instance = null;
    private static GameApplication app = null;

    private SoundEngine() {
        soundResources = new ArrayList<Asset>();
        musicResources = new ArrayList<Asset>();
        soundIds = new HashMap<String, Integer>();
        musicPlayers = new HashMap<String, MediaPlayer>();
        // Up to 10 effects can sound at once, all on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
    }

    public static SoundEngine getInstance() throws GameException {
        if (instance == null) {
            throw new GameException("SoundEngine not initialized");
        }
        return instance;
    }

    /**
     * Always returns true; the activity reference is replaced on every call, even when the
     * instance already exists.
     */
    public static boolean init(GameApplication ctx) {
        app = ctx;
        if (instance == null) {
            Log.d("SoundEngine", "new SoundEngine");
            instance = new SoundEngine();
        }
        return true;
    }

    public static void reset() {
    }

    public final void loadSounds(final ArrayList<Asset> soundSetters) throws IOException {
        if (soundSetters == null || soundSetters.size() == 0) {
            return;
        }
        soundResources.clear();
        soundResources.addAll(soundSetters);
        // Once any sound is loaded, only the resource list is swapped: new assets are not loaded
        // and existing names keep their ids.
        if (soundIds != null && soundIds.size() > 0) {
            return;
        }
        Iterator<Asset> sounds = soundResources.iterator();
        while (sounds.hasNext()) {
            Asset s = sounds.next();
            // A missing asset makes openFd throw, which ends the loop with only the earlier sounds
            // in the map.
            AssetFileDescriptor assetFileDescriptor = app.getAssets().openFd(s.path);
            // SoundPool loads in the background; the returned id is stored at once as the key for
            // playSound.
            int soundId = soundPool.load(assetFileDescriptor, 1);
            assetFileDescriptor.close();
            // A duplicate name overwrites the earlier id.
            soundIds.put(s.name, soundId);
            Log.d("SoundEngine.loadSound", new StringBuilder(String.valueOf(s.name)).append(":")
                    .append(s.path).toString());
        }
    }

    /**
     * Returns false only for a null or unknown name; otherwise the current track is stopped, the
     * new one recorded and true returned, even when muted or when starting fails.
     */
    public final boolean playMusic(final String musicName) {
        if (musicName == null || musicPlayers.get(musicName) == null) {
            return false;
        }
        if (currentMusic != null && musicPlayers.get(currentMusic) != null
                && musicPlayers.get(currentMusic).isPlaying()) {
            musicPlayers.get(currentMusic).stop();
        }
        // Every track started here loops.
        musicLooping = true;
        currentMusic = musicName;
        // Muted, the track is only recorded, not started; unmute only clears the flag and does not
        // start it.
        if (muted) {
            return true;
        }

        musicPlayers.get(currentMusic).setLooping(musicLooping);
        try {
            // A stopped MediaPlayer cannot start until prepared again, so prepare runs on every
            // play; failures in prepare or start are swallowed.
            musicPlayers.get(currentMusic).prepare();
            musicPlayers.get(currentMusic).start();
        } catch (Exception ex) {
        }
        Log.d("SoundEngine.playBackGround", musicName);
        return true;
    }

    public final void mute() {
        muted = true;
    }

    public final void loadMusic(final ArrayList<Asset> resources) throws IOException {
        if (resources == null || resources.size() <= 0) {
            return;
        }
        musicResources.clear();
        musicResources.addAll(resources);
        // Same one-time rule as loadSounds: once any player exists, new assets only replace the
        // list.
        if (musicPlayers != null && musicPlayers.size() > 0) {
            return;
        }
        Iterator<Asset> musics = musicResources.iterator();
        while (musics.hasNext()) {
            Asset bgm = musics.next();
            AssetFileDescriptor assetFileDescriptor = app.getAssets().openFd(bgm.path);
            // Each player only gets its data source here and is prepared later in playMusic.
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            musicPlayers.put(bgm.name, player);
            Log.d("SoundEngine.loadMusic", new StringBuilder(String.valueOf(bgm.name)).append(":")
                    .append(bgm.path).toString());
        }
    }

    /**
     * Muted or not, and whether or not the name has a loaded id, the result is true.
     */
    public final boolean playSound(final String name) {
        if (muted) {
            return true;
        }
        Integer soundId = soundIds.get(name);
        if (soundId != null) {
            // Full volume on both channels, priority 100, no repeat and normal rate.
            soundPool.play(soundId.intValue(), 1.0F, 1.0F, 100, 0, 1.0F);
        }
        return true;
    }

    public final void unmute() {
        muted = false;
    }

    public final boolean isMuted() {
        return muted;
    }

    /**
     * Pausing is followed by stop, so a later playMusic has to prepare the track again before it
     * plays.
     */
    public final void pauseMusic() {
        if (currentMusic != null && musicPlayers.get(currentMusic) != null
                && musicPlayers.get(currentMusic).isPlaying()) {
            musicPlayers.get(currentMusic).pause();
            musicPlayers.get(currentMusic).stop();
        }
    }

    /**
     * The maps and the singleton are set to null afterwards, so this instance must not be used
     * again; init creates a new one.
     */
    public final void release() {
        soundPool.release();
        Iterator<MediaPlayer> players = musicPlayers.values().iterator();
        while (players.hasNext()) {
            MediaPlayer player = players.next();
            if (player.isPlaying())
                player.pause();
            player.release();
        }
        soundIds.clear();
        musicPlayers.clear();
        soundIds = null;
        musicPlayers = null;
        instance = null;
    }

    public final void stopAll() {
        // The current track stops first, then each stored pool id, then any other player still
        // playing.
        if (currentMusic != null && musicPlayers.get(currentMusic) != null
                && musicPlayers.get(currentMusic).isPlaying()) {
            musicPlayers.get(currentMusic).stop();
        }
        Iterator<Integer> ids = soundIds.values().iterator();
        while (ids.hasNext()) {
            Integer id = ids.next();
            soundPool.stop(id.intValue());
        }
        // Stops every playing player, not just the current one; one never prepared cannot stop.
        Iterator<MediaPlayer> players = musicPlayers.values().iterator();
        while (players.hasNext()) {
            MediaPlayer player = players.next();
            if (player.isPlaying())
                player.stop();
        }
    }
}
