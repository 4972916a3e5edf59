/*
 * Shows a list of available apps, each row with a remote image loaded through Picasso and a button
 * that either opens the app, if its package is installed, or asks the owning activity to download
 * it. getView inflates a row or reuses a recycled one, keeping its views in a ViewHolder stored as
 * the view's tag, then rebinds the image, the install check and the button on every call. The list
 * passed to the constructor is kept by reference, not copied.
 */
package com.renbevia.slotes.ourApps.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.ourApps.activities.OurAppsActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class OurAppsAdapter extends BaseAdapter {

    private OurAppsActivity mContext;
    private LayoutInflater mLayoutInflater;
    private List<AppConfig.AvailableAppsConfig> availableAppList;

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return availableAppList == null ? 0 : availableAppList.size();
    }

    @Override
    public AppConfig.AvailableAppsConfig getItem(int position) {
        // No bounds check here; an out-of-range position throws from List.get.
        return availableAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with attachToRoot false because the list view attaches it itself;
        // the holder in the tag lets recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.our_apps_adapter, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.background = (ImageView) convertView.findViewById(R.id.background);
            viewHolder.installOrOpen = (Button) convertView.findViewById(R.id.install_or_open);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The package is checked on every bind, so a row picks up an install or uninstall the next
        // time it is drawn.
        final boolean appInstalled = appInstalledOrNot(availableAppList.get(position).getPackageName());

        // FIT_XY stretches the bitmap to fill the view, ignoring its aspect ratio.
        viewHolder.background.setScaleType(ImageView.ScaleType.FIT_XY);

        // The anonymous Target needs a final reference to the holder. Picasso holds targets only
        // weakly, so the holder keeps it until its image arrives. A recycled row first cancels
        // the load of the app it showed before, whose image would otherwise land on this row.
        final ViewHolder holderRef = viewHolder;
        Picasso.with(mContext).cancelRequest(viewHolder.target);
        Picasso.with(mContext).load(availableAppList.get(position).getImageUrl()).into(viewHolder.target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.e("loaded", "onBitmapLoaded: loaded" );
                holderRef.background.setImageBitmap(bitmap);
                holderRef.background.invalidate();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.e("loaded", "onBitmapFailed: load failed" );
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
        // Both branches set text, colour and listener, so a recycled row never keeps the button
        // state of the app it showed before.
        if (appInstalled) {
            viewHolder.installOrOpen.setText(R.string.open_our_apps_view);
            viewHolder.installOrOpen.setBackgroundColor(mContext.getResources().getColor(R.color.open_button_background));
            viewHolder.installOrOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final position captured at bind time picks the package; rebinding the
                    // row replaces this listener.
                    Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(availableAppList.get(position).getPackageName());
                    mContext.startActivity(launchIntent);
                }
            });
        } else {
            viewHolder.installOrOpen.setText(R.string.install_our_apps_view);
            viewHolder.installOrOpen.setBackgroundColor(mContext.getResources().getColor(R.color.myAccentColor));
            // The position travels in the button's tag and is read back at click time for
            // downloadSelectedApplication.
            viewHolder.installOrOpen.setTag(position);
            viewHolder.installOrOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.downloadSelectedApplication((Integer) view.getTag());
                }
            });
        }
        return convertView;

    }

    public OurAppsAdapter(OurAppsActivity context, List<AppConfig.AvailableAppsConfig> availableAppList) {
        this.mContext = context;
        this.availableAppList = availableAppList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The target field keeps a strong reference to the pending Picasso target for as long as the
     * row exists.
     */
    static class ViewHolder {
        ImageView background;
        Button installOrOpen;
        Target target;
    }

    // Checks whether a package with the given name is installed on the device
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed;
        try {
            // Only a NameNotFoundException marks the package as missing; the returned package info
            // itself is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
