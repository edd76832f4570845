/*
 * Draws a push-to-talk button that reports each press through onPressStart and onPressEnd, and
 * ends a local press by itself after maxTalkSeconds. The tap handler sets localPressed and uses
 * the current enabled value to decide whether the press counts. A LaunchedEffect keyed on
 * localPressed runs the countdown shown on the button. The handler and the timer share startFired
 * and autoStopped, and the release path skips onPressEnd once the timer has already called it.
 * Colour and content follow pressed, which is also true when the caller passes isPressed.
 */
package com.pelralia.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelralia.R
import kotlinx.coroutines.delay

@Composable
fun PttButton(
    isPressed: Boolean,
    enabled: Boolean,
    onPressStart: () -> Unit,
    onPressEnd: () -> Unit,
    targetMode: Boolean = false,
    maxTalkSeconds: Int = 30,
    modifier: Modifier = Modifier
) {
    var isFocused by remember { mutableStateOf(false) }
    var localPressed by remember { mutableStateOf(false) }
    // Whether onPressStart fired for the current press: only such a press gets onPressEnd.
    var startFired by remember { mutableStateOf(false) }
    // Counts down only during a local press, so a press shown through isPressed alone keeps
    // displaying the full maxTalkSeconds.
    var remainingSeconds by remember { mutableIntStateOf(maxTalkSeconds) }
    // Set when the countdown reaches zero and cleared only when the next local press starts, so it
    // stays true after that release.
    var autoStopped by remember { mutableStateOf(false) }

    // State references that stay current inside pointerInput's coroutine
    val currentEnabled by rememberUpdatedState(enabled)
    val currentAutoStopped by rememberUpdatedState(autoStopped)
    val currentOnPressStart by rememberUpdatedState(onPressStart)
    val currentOnPressEnd by rememberUpdatedState(onPressEnd)

    // Merges the caller's state with the gesture and drives colour and content, but the timer is
    // keyed on localPressed only.
    val pressed = isPressed || localPressed

    // Countdown timer - ends the press after maxTalkSeconds
    LaunchedEffect(localPressed) {
        if (localPressed) {
            // On release the key change cancels this loop, so a press released before zero never
            // sets autoStopped. Example: with 30 the button shows 30s, then 29s after one second,
            // and reaches 0s after thirty seconds, when the press is ended; the button stays
            // pressed at 0s until the finger lifts.
            autoStopped = false
            var seconds = maxTalkSeconds
            remainingSeconds = seconds
            // If maxTalkSeconds is zero or negative the loop is skipped and the press ends as soon
            // as it starts.
            while (seconds > 0) {
                delay(1000L)
                seconds--
                remainingSeconds = seconds
            }
            // Seconds ran out while still pressed - end the press
            autoStopped = true
            // Checking startFired means a press that began while disabled gets no end call.
            if (startFired) currentOnPressEnd()
        } else {
            // Also runs on first composition, so every press starts its display from the full
            // value.
            remainingSeconds = maxTalkSeconds
        }
    }

    // A press takes precedence over targetMode.
    val bgColor = when {
        pressed -> Color(0xFFD32F2F)
        targetMode -> Color(0xFFFF5722)
        else -> Color(0xFF4CAF50)
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .clip(RoundedCornerShape(50.dp))
            .background(bgColor)
            .then(if (isFocused) Modifier.border(3.dp, color = Color.White) else Modifier)
            .focusable(enabled = true)
            .onFocusChanged { focusState ->
                isFocused = focusState.isFocused
            }
            // Keyed on Unit: a change of enabled mid-press must not cancel the press, which
            // reads the current enabled state itself.
            .pointerInput(Unit) {
                // onPress suspends until release or cancellation; tryAwaitRelease's result is
                // ignored, so a cancelled gesture clears localPressed and ends the press the same
                // way a release does.
                detectTapGestures(
                    onPress = {
                        localPressed = true
                        startFired = currentEnabled
                        if (startFired) {
                            // Enabled is read only at the start of the press, so disabling
                            // mid-press still lets the release call onPressEnd.
                            currentOnPressStart()
                        }
                        tryAwaitRelease()
                        localPressed = false
                        if (startFired && !currentAutoStopped) {
                            // Skipped when the timer has already ended the press, so onPressEnd
                            // fires at most once per press, and only after onPressStart.
                            currentOnPressEnd()
                        }
                    }
                )
            },
        contentAlignment = Alignment.Center
    ) {
        if (pressed) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = stringResource(R.string.release),
                    color = Color.White,
                    fontSize = 16.sp
                )
                Text(
                    text = "${remainingSeconds}s",
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        } else if (targetMode) {
            Text(
                text = stringResource(R.string.direct_talk),
                color = Color.White,
                fontSize = 14.sp
            )
        } else {
            // Idle state outside targetMode shows the icon at 85% of the box size.
            Image(
                painter = painterResource(R.drawable.talk),
                contentDescription = "Talk",
                modifier = Modifier.fillMaxSize(0.85f)
            )
        }
    }
}
