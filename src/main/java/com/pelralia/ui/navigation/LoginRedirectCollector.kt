/*
 * Serves as the FlowCollector for the forced-logout flag and checks the shared loading state on
 * each emission.
 */
package com.pelralia.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.pelralia.network.AuthInterceptor
import com.pelralia.ui.viewmodels.AutoLoginViewModel
import com.pelralia.ui.viewmodels.NavViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 监听 forceLogoutEvent：值为 true 且不在加载中时，断开会话、
 * 清空返回堆栈切回 Login，并重置 flag 以避免反复触发。
 */
class LoginRedirectCollector(
    private val navViewModel: NavViewModel,
    private val navController: NavHostController,
    private val autoLoginViewModel: AutoLoginViewModel,
    private val isLoading: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val triggered = value == true
        // A true value that arrives while loading is dropped, and nothing here retries it later.
        if (triggered && !isLoading.value) {
            // The session is disconnected before navigating, so Login opens with no live session.
            navViewModel.session.disconnect()
            navController.navigate(Screen.Login.route, LoginNavOptions)
            // Writing false lets a later true value trigger this redirect again.
            AuthInterceptor.forceLogoutEvent.value = false
        }
    }
}
