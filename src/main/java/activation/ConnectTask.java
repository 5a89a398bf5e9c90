/*
 * Runs one VPN connection attempt for CalvezaVpnService, tagged with a generation number. It reads
 * the config through the provider, loads the routing policy, sets up the core and forces automatic
 * interface detection. It then starts the core under calvezaLock, but only if the generation still
 * equals the service's connectionId. On success it resets the traffic baselines, marks the VPN
 * enabled, posts a state update, refreshes the notification and starts the watchdog when the kill
 * switch is on. On failure it either blocks traffic through enterBlackhole or tears the service
 * down; a superseded attempt skips the start, the success steps and the failure handling.
 */
package activation;

import android.app.NotificationManager;
import android.app.Service;
import android.net.TrafficStats;
import android.os.ParcelFileDescriptor;

import calveza.Calveza;

import cc.calveza.calveza.CalvezaVpnService;

import kotlin.jvm.functions.Function0;

import app.routing.BypassSupport;
import app.routing.LogBuffer;
import app.routing.RoutingPolicies;

import runnables.PostTask;

import org.json.JSONObject;

public final class ConnectTask implements Runnable
{
    public final Function0 configProvider;
    public final CalvezaVpnService service;
    public final boolean killSwitchDefault;
    public final int generation;
    public final String serverName;
    public final boolean inPlace;
    public final String networkType;

    public ConnectTask(
            Function0 a_configProvider,
            CalvezaVpnService a_service,
            boolean a_killSwitchDefault,
            int a_generation,
            String a_serverName,
            boolean a_inPlace,
            String a_networkType
    )
    {
        this.configProvider = a_configProvider;
        this.service = a_service;
        this.killSwitchDefault = a_killSwitchDefault;
        this.generation = a_generation;
        this.serverName = a_serverName;
        this.inPlace = a_inPlace;
        this.networkType = a_networkType;
    }

    @Override
    public final void run()
    {
        Function0 t_provider = this.configProvider;
        CalvezaVpnService t_service = this.service;
        boolean t_default = this.killSwitchDefault;
        int t_generation = this.generation;
        String t_name = this.serverName;
        boolean t_inPlace = this.inPlace;
        String t_networkType = this.networkType;
        try
        {
            // The provider must return a String; any other result throws ClassCastException, which
            // goes to the failure path like every other error here.
            String t_raw = (String)t_provider.invoke();
            // These two steps run before any generation check and outside calvezaLock, so an
            // attempt that is later superseded still performs them.
            t_service.routingPolicy = RoutingPolicies.loadPolicy( t_service );
            t_service.setupCore();

            JSONObject t_config = new JSONObject( t_raw );
            JSONObject t_calveza = t_config.optJSONObject( "calveza" );
            // A config that asks for bypass fails the whole attempt when BypassSupport reports it
            // unavailable.
            if( t_calveza != null && t_calveza.has( "bypass" )
                    && !BypassSupport.isAvailable() )
                throw new IllegalStateException( "Unsupported bypass core" );

            // Let the core detect the outbound interface itself.
            JSONObject t_route = t_config.has( "route" )
                    ? t_config.getJSONObject( "route" ) : new JSONObject();
            // Other route settings are kept; only this flag is forced to true.
            t_route.put( "auto_detect_interface", true );
            t_config.put( "route", t_route );

            // Serialized once, so connectCore and the watchdog receive the same text.
            String t_config_json = t_config.toString();

            // The generation check and the core start happen under calvezaLock, so a newer attempt
            // cannot slip in between them.
            synchronized( t_service.calvezaLock )
            {
                if( t_generation != t_service.connectionId.get() )
                    return; // superseded by a newer connection attempt

                // The kill switch changes only when the config has the key, and only for the
                // current attempt. A non-boolean value falls back to the default.
                if( t_calveza != null
                        && t_calveza.has( "kill_switch" ) )
                    t_service.killSwitchEnabled =
                            t_calveza.optBoolean( "kill_switch", t_default );

                // The in-place swap applies only when a kill-switch tunnel exists. A failed
                // disconnect is ignored, so the new config is still started.
                if( t_inPlace && t_service.killSwitchTun != null )
                {
                    // Stop the running core before it is started again with the new config.
                    LogBuffer.appendLog( "swapping core config in place for " + t_name
                            + " (killSwitch=" + t_service.killSwitchEnabled + ")" );
                    try
                    {
                        Calveza.disconnect();
                    }
                    catch( Throwable t_ignored )
                    {
                    }
                }
                // Runs on both the fresh path and the in-place path while calvezaLock is held. If
                // it throws, the failure path below chooses between blackhole and teardown.
                t_service.connectCore( t_generation, t_config_json, t_name, t_networkType );
            }

            // Rechecked after the lock is released: if a newer attempt bumped connectionId after
            // connectCore returned, the success steps are skipped and the newer attempt keeps the
            // state.
            if( t_generation == t_service.connectionId.get() )
            {
                CalvezaVpnService.blackholeActive = false;
                TrafficSnapshot t_counters = CalvezaVpnService.trafficCounters;
                int t_uid = android.os.Process.myUid();
                // Baselines come from this app's own UID byte counters at the moment of
                // connecting, and the last-sample fields are reset alongside them.
                t_counters.rxBase = TrafficStats.getUidRxBytes( t_uid );
                t_counters.txBase = TrafficStats.getUidTxBytes( t_uid );
                t_counters.lastRx = -1L;
                t_counters.lastTx = -1L;
                t_counters.lastTime = 0L;
                CalvezaVpnService.vpnState = CalvezaVpnService.VPN_STATE_ENABLED;
                ConnectionState t_state = (ConnectionState)t_service.connectionState.getValue();
                // The update is posted to the state's handler rather than applied on this thread.
                t_state.handler.post( new PostTask( 2, t_state ) );
                LogBuffer.appendLog( "connected: " + t_name
                        + " (inPlace=" + t_inPlace + " killSwitch=" + t_service.killSwitchEnabled + ")" );
                String t_text = "Подключено: ".concat( t_name );
                // Replaces the foreground notification under NOTIFICATION_ID with text that
                // carries the server name.
                t_service.getSystemService( NotificationManager.class )
                        .notify( CalvezaVpnService.NOTIFICATION_ID, t_service.buildNotification( t_text ) );
                if( t_service.killSwitchEnabled )
                    t_service.startWatchdog( t_config_json, t_name, t_generation );
            }
        }
        catch( Throwable t_error )
        {
            // Checked before logging so that superseded attempts leave no failure entry, and
            // checked again under calvezaLock because connectionId can change in between.
            if( t_generation != t_service.connectionId.get() )
                return;
            String t_message = t_error.getMessage();
            LogBuffer.appendLog( "connect failed: " + ( t_message == null
                    ? t_error.getClass().getSimpleName() : t_message ) );

            // killSwitchEnabled here is the value set under the lock above, or the earlier value
            // if the error came before that point, such as from malformed JSON.
            synchronized( t_service.calvezaLock )
            {
                if( t_generation != t_service.connectionId.get() )
                    return;
                // With the kill switch on, keep traffic blocked instead of tearing the tunnel down.
                if( t_service.killSwitchEnabled && ( t_inPlace || t_service.killSwitchTun != null
                        || CalvezaVpnService.blackholeActive ) )
                {
                    t_message = t_error.getMessage();
                    // With the kill switch on, a failed in-place swap keeps traffic blocked and
                    // passes the error message, or the exception's class name when there is no
                    // message.
                    t_service.enterBlackhole( t_message == null ? t_error.getClass().getSimpleName()
                            : t_message, t_generation );
                }
                else
                {
                    try
                    {
                        // During teardown, errors from stopping the core and from closing the
                        // tunnel are ignored, so the service still clears its state and stops.
                        Calveza.disconnect();
                    }
                    catch( Throwable t_ignored )
                    {
                    }
                    CalvezaVpnService.blackholeActive = false;
                    CalvezaVpnService.vpnState = CalvezaVpnService.VPN_STATE_DISABLED;
                    try
                    {
                        ParcelFileDescriptor t_fd = t_service.killSwitchTun;
                        if( t_fd != null ) t_fd.close();
                    }
                    catch( Throwable t_close )
                    {
                    }
                    t_service.killSwitchTun = null;
                    t_service.stopForeground( Service.STOP_FOREGROUND_REMOVE );
                    t_service.stopSelf();
                }
            }
        }
    }
}
