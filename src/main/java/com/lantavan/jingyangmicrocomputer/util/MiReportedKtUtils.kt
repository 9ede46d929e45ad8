/*
 * Declares an empty class with no members or behaviour.
 */
package com.lantavan.jingyangmicrocomputer.util

class MiReportedKtUtils {

}
