/*
 * Keeps the tunnel info view in step with the kernel's tunnel state and the map view's display
 * mode. The constructor finds and syncs the view. Tunnel callbacks show or hide it, and navigation
 * stopping hides it. Updates resync it only when the inherited invalidate flag or a map
 * mode-change flag is set.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;

public class TunnelInfoControl extends NavigationControl
{

    private MapViewNavigation mapView;

    public TunnelInfoControl(Activity activity, MapViewNavigation mapView)
    {
        super(activity);

        this.mapView = mapView;
        // The view starts hidden, and the tunnel check below then picks its visibility from the
        // kernel's current state.
        main = activity.findViewById(R.id.TunnelInfo);
        main.setVisibility(View.GONE);

        if (Kernel.getInstance().isInTunnel())
            onTunnelEntered();
        else
            onTunnelLeft();
    }

    @Override
    public void onTunnelEntered()
    {
        super.onTunnelEntered();

        // Route overview and zoom-to-destination modes keep the view hidden even inside a tunnel.
        if(mapView.isRouteOverviewMode() || mapView.isZoomToDestinationMode())
            main.setVisibility(View.GONE);
        else
            main.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTunnelLeft()
    {
        super.onTunnelLeft();

        main.setVisibility(View.GONE);
    }

    @Override
    public void onNavigationStopped()
    {
        super.onNavigationStopped();

        main.setVisibility(View.GONE);
    }

    @Override
    public void onUpdate(NavigationInformation info)
    {
        // In those modes every update hides the view. Otherwise it resyncs once per set flag, and
        // clearing that flag lets later updates skip the work.
        if(mapView.isRouteOverviewMode() || mapView.isZoomToDestinationMode())
            main.setVisibility(View.GONE);
        else
        {
            if (invalidate)
            {
                startUpdate();
                invalidate = false;
            }
            else if (mapView.isRouteOverviewModeChanged())
            {
                mapView.setIsRouteOverviewModeChanged(false);
                startUpdate();
            }
            else if (mapView.isZoomToDestinationModeChanged())
            {
                mapView.setIsZoomToDestinationModeChanged(false);
                startUpdate();
            }
        }
    }

    private void startUpdate()
    {
        if (Kernel.getInstance().isInTunnel())
            onTunnelEntered();
        else
            onTunnelLeft();
    }

    @Override
    public String getName()
    {
        return "TunnelInfoControl";
    }
}
