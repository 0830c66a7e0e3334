/*
 * Declares a callback that receives window focus changes as a boolean.
 */
package com.brirolio.caramaps.spot

interface IOnFocusListenable {
    fun onWindowFocusChanged(hasFocus: Boolean)
}
