// Stand-in for Umeng U-Verify's UMVerifyHelper (com.umeng.umverify): the one-tap (carrier)
// login helper; the app only holds it as a field type.
package com.umeng.umverify;

public class UMVerifyHelper {
}
