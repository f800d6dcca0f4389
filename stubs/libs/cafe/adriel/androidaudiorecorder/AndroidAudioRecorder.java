// Stand-in for AndroidAudioRecorder (no registry serves it; device: no microphone here): takes the settings, records nothing and opens no screen.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder();
    }

    public AndroidAudioRecorder setFilePath(String filePath) { return this; }
    public AndroidAudioRecorder setColor(int color) { return this; }
    public AndroidAudioRecorder setRequestCode(int requestCode) { return this; }
    public AndroidAudioRecorder setSource(AudioSource source) { return this; }
    public AndroidAudioRecorder setChannel(AudioChannel channel) { return this; }
    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) { return this; }
    public AndroidAudioRecorder setAutoStart(boolean autoStart) { return this; }
    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) { return this; }

    /**
     * The library starts its recording screen for a result under the set request code; here no
     * activity starts, so onActivityResult never receives that code.
     */
    public void record() {
    }
}
