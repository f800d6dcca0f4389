// Stand-in for AndroidAudioRecorder (no registry serves it): the value the app uses.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000
}
