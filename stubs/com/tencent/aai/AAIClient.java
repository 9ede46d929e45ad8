// Stand-in for Tencent AAI's AAIClient (com.tencent.aai): the realtime speech-recognition
// client; the app only holds it as a field type.
package com.tencent.aai;

public class AAIClient {
}
