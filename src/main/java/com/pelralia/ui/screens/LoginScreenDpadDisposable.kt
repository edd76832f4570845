/*
 * Cleanup result for a disposable effect; when the effect leaves composition, it removes the
 * DpadHandler entry registered under the key loginScreen.
 */
package com.pelralia.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.pelralia.ui.components.DpadHandler

class LoginScreenDpadDisposable : DisposableEffectResult {
    override fun dispose() {
        DpadHandler.unregister("loginScreen")
    }
}
