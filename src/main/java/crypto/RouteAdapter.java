/*
 * Shows a list of BusRoute values, one row each, and reports a click on a row to a single
 * listener. The list arrives through setRoutes, which redraws all rows. Each bind fills the number
 * and name views and sets the click target for the route now in that holder.
 */
package crypto;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.brirovik.busschedule.R;

import java.util.ArrayList;

/**
 * One row per route: its number and the direction it shows (BusRoute.getDisplayName).
 */
public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.RouteViewHolder> {

    public interface RouteClickListener {
        void onRouteClick(BusRoute route);
    }

    /**
     * Null until setRoutes runs, which getItemCount reports as zero rows.
     */
    private ArrayList<BusRoute> routes;
    private RouteClickListener listener;

    /**
     * The list is kept as given, so later changes the caller makes to it reach the screen only
     * after another notify.
     */
    public void setRoutes(ArrayList<BusRoute> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    public void setClickListener(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return routes == null ? 0 : routes.size();
    }

    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route, parent, false);
        return new RouteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
        // The position is below routes.size(), because getItemCount supplied the count.
        holder.bind(routes.get(position));
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private TextView nameView;

        public RouteViewHolder(View view) {
            super(view);

            numberView = view.findViewById(R.id.route_number);
            nameView = view.findViewById(R.id.route_name);
        }

        /**
         * Holders are reused for other positions, so the click listener is set again on every bind
         * to capture the route now shown, not the first one bound.
         */
        public void bind(final BusRoute route) {
            numberView.setText(String.valueOf(route.getNumber()));
            nameView.setText(route.getDisplayName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setClickListener must run before a row can be clicked, since the listener is
                    // called with no null check.
                    listener.onRouteClick(route);
                }
            });
        }
    }
}
