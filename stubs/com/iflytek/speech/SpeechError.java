// Stand-in for the speech SDK's error type (the stand-in engine reports none: onEnd gets null).
package com.iflytek.speech;

public class SpeechError {
}
