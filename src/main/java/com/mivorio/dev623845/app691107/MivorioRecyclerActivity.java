/*
 * Builds a two-column grid of section links from the activity class names in resources. Each cell
 * looks up its activity's manifest label and, on a tap, starts that activity by explicit
 * component.
 */
package com.mivorio.dev623845.app691107;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's sections, one cell per name of getActivityNames(), each showing that activity's
 * label. A tap starts the activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    /**
     * Class names relative to the package, such as "Gallery110587".
     */
    public String[] getActivityNames() {
        return getActivityClasses();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate applies the theme and initActivity sets dashboard_main, so the recycler
        // can be found only after both.
        super.onCreate(savedInstanceState);
        initActivity();
        DetachingRecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ActivityAdapter(getActivityNames()));
    }

    private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] names;

        ActivityAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(v) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Names are relative: "Gallery110587" becomes the component <package>.Gallery110587 in
            // this app's own package.
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + "." + names[position]);
            // The class name is the fallback label; simple_list_item_1's root is a TextView, which
            // the cast below relies on.
            CharSequence label = names[position];
            try {
                // loadLabel gives the activity's android:label, or the application's label when
                // the activity has none.
                label = getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                // Not declared: the cell shows the class name.
            }
            ((TextView) holder.itemView).setText(label);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The component is captured at bind time, so a recycled cell starts the
                    // activity for its current position.
                    startActivity(new Intent().setComponent(component));
                }
            });
        }
    }
}
