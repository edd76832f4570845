/*
 * Gates the app behind a startup check, then hosts every screen in one NavHost with a bottom
 * navigation bar below it. While isLoading is true, only a splash is composed and the function
 * returns early, so the dialogs, NavHost and event listeners exist only after the check passes.
 * The startup check tests network, then server reachability, then updates. The file-level snapshot
 * variables act as shared state: other code writes logoutRequest or activeMainTab, and the effects
 * and bar here react. The same goes for this code writing currentNavRoute.
 */
package com.pelralia.ui.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.pelralia.R
import com.pelralia.network.AuthInterceptor
import com.pelralia.network.NetworkUtils
import com.pelralia.ui.components.BottomNavBar
import com.pelralia.ui.viewmodels.AutoLoginViewModel
import com.pelralia.ui.viewmodels.NavViewModel
import com.pelralia.update.UpdateManager
import kotlinx.coroutines.delay

/**
 * Snapshot state at file level, so every composable reading it recomposes on change. Logout and
 * the back handler both reset it to 1.
 */
var activeMainTab by mutableIntStateOf(1) // 0=加入, 1=頻道, 2=設定
/**
 * Observable flag; the logout effect below sets it back to false.
 */
var autoEnteredAtChannel by mutableStateOf(false) // 是否已自動進入頻道
/**
 * A plain var, not snapshot state, so writing it triggers no recomposition.
 */
var triggerAutoShowJoin = false // 是否自動顯示加入面板
/**
 * Also a plain var; readers see a new value only when they next run.
 */
var prefillLoginId: String? = null // 登入頁自動帶入帳號 ID
var currentNavRoute by mutableStateOf<String?>(null) // 目前 NavController 路由
var logoutRequest by mutableIntStateOf(0) // 大於 0 時要求登出

@Composable
fun NavGraph() {
    val navController = rememberNavController()
    val context = LocalContext.current
    val navViewModel: NavViewModel = hiltViewModel()
    val autoLoginViewModel: AutoLoginViewModel = hiltViewModel()

    // 啟動時檢查更新
    var isLoading by remember { mutableStateOf(true) }
    var statusMsg by remember { mutableStateOf("") }
    var noNetwork by remember { mutableStateOf(false) }
    // Key of the startup effect; the Retry button increments it, which cancels and restarts the
    // check.
    var retryTrigger by remember { mutableStateOf(0) }

    if (isLoading) {
        // Each failure path returns with isLoading still true, so the splash stays up and shows
        // Retry instead of opening the app.
        LaunchedEffect(retryTrigger) {
            noNetwork = false
            statusMsg = ""
            if (!NetworkUtils.hasNetwork(context)) {
                noNetwork = true
                statusMsg = context.getString(R.string.no_network)
                return@LaunchedEffect
            }
            // 檢查伺服器是否可連線
            if (!NetworkUtils.pingServer()) {
                noNetwork = true
                statusMsg = context.getString(R.string.no_network)
                return@LaunchedEffect
            }
            statusMsg = context.getString(R.string.checking_update)
            val info = UpdateManager.checkUpdate(context)
            if (info.hasUpdate) {
                // The version is spliced in by replacing the literal placeholder, not by passing
                // format arguments to getString.
                statusMsg = context.getString(R.string.new_version_found).replace("%1\$s", info.version)
                // After this call returns, the flow still falls through to the delay and opens the
                // app.
                UpdateManager.downloadAndInstall(context, info.url)
            } else {
                statusMsg = context.getString(R.string.latest_version)
            }
            // Keeps the final status text on screen for 800 ms before the splash is replaced.
            delay(800)
            isLoading = false
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("PTT Intercom", style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(16.dp))
            if (noNetwork) {
                Text(statusMsg, color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(16.dp))
                Button(onClick = { retryTrigger++ }) { Text(stringResource(R.string.retry)) }
            } else {
                LinearProgressIndicator()
                Spacer(Modifier.height(8.dp))
                Text(statusMsg, style = MaterialTheme.typography.bodySmall)
            }
        }
        // Skips the main layout entirely until the startup check clears isLoading.
        return
    }

    // The content Box takes weight 1f, so it fills all height left above the bottom bar.
    Column(modifier = Modifier.fillMaxSize()) {
        // 內容區域
        Box(modifier = Modifier.weight(1f)) {

    // 網路斷線提示（可關閉，重新連線後自動恢復）
    val isNetworkConnected by navViewModel.networkMonitor.isConnected().collectAsState()
    // Reset by the effect below whenever the connection returns. For example: offline shows the
    // dialog, Close hides it, reconnecting clears the flag, and the next drop shows it again.
    var networkDialogDismissed by remember { mutableStateOf(false) }
    LaunchedEffect(isNetworkConnected) {
        if (isNetworkConnected) networkDialogDismissed = false
    }
    if (!isNetworkConnected && !networkDialogDismissed) {
        AlertDialog(
            onDismissRequest = { networkDialogDismissed = true },
            title = { Text("無網路連線") },
            text = { Text("請檢查您的網路連線，待網路恢復後將自動重新連線伺服器") },
            confirmButton = {
                TextButton(onClick = {
                    navViewModel.startNetworkDrop()
                    navViewModel.session.disconnect()
                }) { Text("中斷連線") }
            },
            dismissButton = {
                TextButton(onClick = { networkDialogDismissed = true }) { Text("關閉") }
            }
        )
    }

    // 被踢提示
    navViewModel.kickedMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = { },
            title = { Text("提示") },
            text = { Text(msg) },
            confirmButton = {
                TextButton(onClick = {
                    navViewModel.clearKickedMessage()
                    // 清除 auto-login session — 僅被踢時阻止再次自動登入
                    autoLoginViewModel.endSession(true)
                    navViewModel.session.disconnect()
                    navController.navigate(Screen.Login.route) {
                        // popUpTo(0) inclusive clears the entire back stack, so Back cannot return
                        // to a signed-in screen.
                        popUpTo(0) { inclusive = true }
                    }
                }) { Text("確定") }
            }
        )
    }

    // Login is the start destination, and all transitions are None, so screen switches are
    // instant.
    NavHost(
        navController = navController,
        startDestination = Screen.Login.route,
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None }
    ) {
        composable(
            Screen.Login.route,
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None }
        ) {
            // Each destination call with navController yields a function that is then invoked with
            // this scope and the back stack entry.
            LoginDestination(navController)(this, it)
        }
        composable(Screen.Register.route) {
            RegisterDestination(navController)(this, it)
        }
        composable(Screen.ForgotPassword.route) {
            ForgotPasswordDestination(navController)(this, it)
        }
        // "main" is a literal route; the back handler and bottom bar compare against this same
        // string.
        composable("main", enterTransition = { EnterTransition.None }) {
            MainScreenEntry(navController, navViewModel)(this, it)
        }
        composable(Screen.Channel.route) {
            NavGraphChannelRoute(navController)(this, it)
        }
        composable(Screen.CallSettings.route) {
            NavGraphCallSettingsRoute(navController)(this, it)
        }
        composable(Screen.EditDisplayName.route) {
            NavGraphEditDisplayNameRoute(navController)(this, it)
        }
        composable(Screen.ChangePassword.route) {
            NavGraphChangePasswordRoute(navController)(this, it)
        }
        composable(Screen.VersionInfo.route) {
            NavGraphVersionInfoRoute(navController)(this, it)
        }
    }

    // 監聽強制登出事件
    LaunchedEffect(Unit) {
        AuthInterceptor.forceLogoutEvent.collect { raised ->
            // The flow starts false; only a raised (true) event logs out.
            if (!raised) return@collect
            // The callback lets the view model set isLoading; setting it true would replace the
            // whole graph with the splash and rerun the startup effect.
            navViewModel.showJwtExpiredAndNavigate { isLoading = it }
            autoLoginViewModel.endSession(true)   // 阻止自動登入
            navViewModel.session.disconnect()
            navController.navigate(Screen.Login.route) {
                popUpTo(0) { inclusive = true }
            }
            // Writing false back after handling means a later raised event is again a change from
            // false to true.
            AuthInterceptor.forceLogoutEvent.value = false
        }
    }

    // 登出要求 — 結束 auto-login session 並返回登入頁
    LaunchedEffect(logoutRequest) {
        // Resetting the key to 0 relaunches this effect, but the check makes that second run do
        // nothing.
        if (logoutRequest > 0) {
            autoEnteredAtChannel = false
            autoLoginViewModel.endSession(false)
            navViewModel.session.disconnect()
            navController.navigate(Screen.Login.route) {
                popUpTo(0) { inclusive = true }
            }
            activeMainTab = 1
            // Setting it back to 0 lets a later increment to 1 restart the effect.
            logoutRequest = 0
        }
    }

        } // Box content

    // 底部導航列（登入/註冊等頁隱藏）
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null before the first destination is set; null is not in the list, so the bar is shown.
    val currentRoute = navBackStackEntry?.destination?.route
    val hideBottom = currentRoute in listOf(
        Screen.Login.route, Screen.Register.route,Screen.ForgotPassword.route, Screen.VersionInfo.route)
    // 追蹤目前路由
    LaunchedEffect(currentRoute) { currentNavRoute = currentRoute }

    // 系統返回鍵：非頻道 Tab 時攔截，返回頻道 Tab
    BackHandler(enabled = currentRoute == "main" && activeMainTab != 1) {
        activeMainTab = 1
        // When the shared video layout is expanded, its mode is set to "join" before collapsing
        // it.
        if (com.pelralia.ui.components.VideoLayoutState.expanded) {
            com.pelralia.ui.components.VideoLayoutState.groupManageMode = "join"
            com.pelralia.ui.components.VideoLayoutState.collapse()
        }
    }

    if (!hideBottom) {
        // Only 0 and 1 map to their own tabs; 2 and any other value show settings.
        val currentTab = when (activeMainTab) {
            0 -> "join"; 1 -> "channels"; else -> "settings"
        }
        BottomNavBar(
            currentScreen = currentTab,
            onChannelsClick = {
                activeMainTab = 1
                if (navController.currentDestination?.route != "main") {
                    // Pops down to main but keeps it (inclusive false); if main is not on the
                    // stack, nothing is popped and only the tab changes.
                    navController.popBackStack("main", false)
                }
            },
            onJoinClick = {
                activeMainTab = 0
                if (navController.currentDestination?.route != "main") {
                    navController.popBackStack("main", false)
                }
            },
            onSettingsClick = {
                activeMainTab = 2
                if (navController.currentDestination?.route != "main") {
                    navController.popBackStack("main", false)
                }
            }
        )
    }
    } // Column
}
