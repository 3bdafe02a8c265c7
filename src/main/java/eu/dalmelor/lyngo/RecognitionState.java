/*
 * States of MainActivity's recognition flow. The drawer long presses act only in WAITING.
 */
package eu.dalmelor.lyngo;

public enum RecognitionState
{
    WAITING,
    ASR_INIT,
    ASR_RECORDING,
    ASR_PROCESSING,
    TRANS_PROCESSING,
    TTS_PROCESSING,
    INPUT_SELECT
}
