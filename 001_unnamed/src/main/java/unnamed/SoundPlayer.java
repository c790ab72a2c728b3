/*
 * load builds one realized MMAPI Player per resource and marks the set loaded; play then routes a
 * sound id to channel 0 or 1, restarting the same sound or releasing the channel's previous one.
 * Each channel tracks its current player and sound id, both cleared by releaseChannel. While
 * channel 0's player is started, play calls start nothing. Calling load again closes the old
 * players before building new ones.
 */
package unnamed;

import com.lannonia.droidbridge.app.MIDLetManager;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays preloaded sound resources on one or two channels, chosen by the low bit of each sound's
 * channelMap entry.
 */
public final class SoundPlayer {

    /**
     * Indexed by the entries of load's mediaTypeIndices: 0 for MIDI, 1 for WAV.
     */
    private static final String[] mediaTypes = { "audio/midi", "audio/x-wav" };
    private boolean enabled = true;
    private boolean loaded;
    private int channelCount = 2;
    private byte[] channelMap;
    /**
     * Per-channel VolumeControl level, 0 to 100, set to 100 by the constructor; a channel at 0
     * makes play return without playing.
     */
    private int[] volumes = new int[2];
    private Player[] players;
    private Player[] activePlayers = new Player[2];
    /**
     * Sound id current on each channel, -1 when none; play compares it to tell a restart from a
     * switch.
     */
    private int[] activeIds = new int[2];

    public SoundPlayer(int numChannels) {
        // Both channels that the low bit can pick are initialised; the argument is ignored.
        for(int totalChannels = 2; totalChannels-- > 0;) {
            volumes[totalChannels] = 100;
            activeIds[totalChannels] = -1;
        }
    }

    /**
     * Returns the realized player, or null on any failure after closing what was opened; load
     * passes null for player.
     */
    private Player createPlayer(Player player, String resourceName, int mediaTypeIndex) {
        InputStream resourceStream = null;
        try {
            resourceStream = MIDLetManager.getResourceAsStream(this.getClass(), resourceName);
            player = Manager.createPlayer(resourceStream, mediaTypes[mediaTypeIndex]);
            player.realize();
            return player;
        } catch (Throwable t) {
            if (player != null) {
                player.close();
            }
            if (resourceStream != null) {
                try {
                    resourceStream.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Stops the channel's player without closing it, so its entry in players can be started again
     * later; stop errors are ignored.
     */
    private void releaseChannel(int channelIndex) {
        if (activePlayers[channelIndex] != null) {
            try {
                int state = activePlayers[channelIndex].getState();
                if (state == Player.PREFETCHED || state == Player.STARTED) {
                    activePlayers[channelIndex].stop();
                }
            } catch (Throwable t) {
            }

            activePlayers[channelIndex] = null;
            activeIds[channelIndex] = -1;
        }

    }

    public final void stopAll() {
        for (int channel = 0; channel < channelCount; ++channel) {
            releaseChannel(channel);
        }

    }

    public final void setEnabled(boolean b) {
        this.enabled = b;
        if (!enabled) {
            stopAll();
        }
    }

    /**
     * Returns false only when the sound has no player or prefetch or start throws; it returns true
     * without playing when disabled, not loaded, muted, or blocked by channel 0.
     */
    public final boolean play(int soundId, int loopCount) {

        if (this.enabled && loaded) {
            // A started channel-0 sound blocks every request, on either channel, until it stops.
            if (activePlayers[0] != null && activePlayers[0].getState() == Player.STARTED) {
                return true;
            } else {
                int channelIndex;
                // soundId must index both channelMap and players; an odd entry such as 3 picks
                // channel 1.
                if (((channelMap[soundId]) & 1) == 0) {
                    channelIndex = 0;
                } else {
                    channelIndex = 1;
                }

                if (volumes[channelIndex] == 0) {
                    return true;
                } else {
                    if (activeIds[channelIndex] != soundId) {
                        releaseChannel(channelIndex);
                        activePlayers[channelIndex] = players[soundId];
                    } else {
                        // Same sound: rewind to the start, since MMAPI treats a negative media
                        // time as zero.
                        try {
                            activePlayers[channelIndex].stop();
                            activePlayers[channelIndex].setMediaTime(-1L);
                        } catch (Throwable t) {
                        }
                    }

                    if (activePlayers[channelIndex] == null) {
                        return false;
                    } else {
                        // The loop count is set before prefetch and start; MMAPI uses -1 to loop
                        // indefinitely.
                        activePlayers[channelIndex].setLoopCount(loopCount);

                        try {
                            activePlayers[channelIndex].prefetch();
                            VolumeControl volumeControl = (VolumeControl)(activePlayers[channelIndex].getControl("VolumeControl"));
                            if (volumeControl != null) {
                                volumeControl.setLevel(volumes[channelIndex]);
                            }

                            activePlayers[channelIndex].start();
                        } catch (Throwable t) {
                            // A failed start leaves the player in activePlayers but with id -1, so
                            // the next play of any id on this channel releases it first.
                            activeIds[channelIndex] = -1;
                            return false;
                        }

                        activeIds[channelIndex] = soundId;
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Always returns true; a resource that fails leaves a null player, and play then returns false
     * for its id. mediaTypeIndices must be at least as long as resourceNames.
     */
    public final boolean load(String[] resourceNames, byte[] mediaTypeIndices, byte[] channelMapping) {
        if (loaded) {
            int index;
            for (index = 0; index < players.length; ++index) {
                int channel;
                // The length guard maps ids beyond an old, shorter channelMap to channel 0.
                if (index >= channelMap.length || ((channelMap[index]) & 1) == 0) {
                    channel = 0;
                } else {
                    channel = 1;
                }

                // The active player is stopped through releaseChannel first. Every player that
                // loaded is then closed.
                if (activeIds[channel] == index) {
                    activeIds[channel] = -1;

                    releaseChannel(channel);
                }
                if (players[index] != null) {
                    players[index].close();
                }

                players[index] = null;
            }

            channelMap = null;
            loaded = false;
        }

        channelMap = channelMapping;
        players = new Player[resourceNames.length];

        for (int i = 0; i < resourceNames.length; ++i) {
            String resourceName = resourceNames[i];
            byte mediaTypeIndex = mediaTypeIndices[i];
            if((players[i] = createPlayer(players[i], resourceName, mediaTypeIndex)) == null) {
            }
        }

        // Set even when every player failed to load.
        loaded = true;
        return true;
    }

    public final boolean isEnabled() {
        return enabled;
    }

}
