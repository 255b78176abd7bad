/*
 * Shows saved speed results in a vertical list. onViewReady builds the RecyclerView with a
 * HistoryAdapter and calls loadHistory. loadHistory reads HistoryStore on a pool thread and posts
 * the list back to the UI thread. There, the empty image is shown or hidden and the adapter is
 * refreshed. Because BaseFragment runs onViewReady only once per instance, the list loads once
 * unless loadHistory is called again.
 */
package com.ralrotor.speedtest.mvp.screen;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrotor.speedtest.databinding.FragmentHistoryBinding;
import com.ralrotor.speedtest.mvp.base.BaseFragment;
import com.ralrotor.speedtest.mvp.model.SpeedResult;
import com.ralrotor.speedtest.util.UiThread;
import com.ralrotor.speedtest.history.HistoryStore;
import com.ralrotor.speedtest.view.HistoryItemRelativeLayout;
import com.internetspeedtest.wifimeter.netmeter.R;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HistoryFragment extends BaseFragment<FragmentHistoryBinding> {
    private HistoryAdapter adapter;

    /**
     * May be null if the layout lacks the view; the UI update checks for this before touching it.
     */
    private ImageView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onViewReady(Bundle bundle) {
        prepareEmptyState();

        RecyclerView listView = binding.getRoot().findViewById(R.id.history_activity_list);
        emptyView = binding.getRoot().findViewById(R.id.history_activity_empty);

        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);

        loadHistory();
    }

    private void prepareEmptyState() {
    }

    // Reads the stored results in the background and shows them on the UI thread
    public void loadHistory() {
        // Each call builds a new BackgroundExecutor with its own thread pool, shut down once it
        // has the load, so that its thread ends after it.
        BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread, keeping the read off the UI thread.
                final List<SpeedResult> history = HistoryStore.getInstance().loadHistory();
                // Views and the adapter may be changed only on the UI thread, so the result is
                // posted there.
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception is printed and swallowed, so a failed update leaves the
                        // list as it was instead of crashing.
                        try {
                            if (emptyView != null) {
                                // A null list counts as empty as well, so the image shows in
                                // either case.
                                if (isCollectionEmpty(history)) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                            // The adapter keeps this list reference, and notifyDataSetChanged
                            // makes the RecyclerView rebind every row.
                            adapter.setItems(history);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // shutdown still lets the task already handed over finish, and then allows the pool's
        // threads to end.
        backgroundExecutor.executor.shutdown();
    }

    /**
     * Treats null the same as an empty collection.
     */
    public boolean isCollectionEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    class BackgroundExecutor {
        /**
         * A SynchronousQueue holds no tasks, so each execute passes its task straight to a thread.
         * A new thread starts whenever no idle thread is waiting, up to Integer.MAX_VALUE threads.
         * The queue is fair, so waiting threads take tasks in order.
         */
        public final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, Integer.MAX_VALUE,
                60000, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(true), new PoolThreadFactory(Thread.NORM_PRIORITY));

        public void execute(Runnable command) {
            executor.execute(command);
        }

        private class PoolThreadFactory implements ThreadFactory {
            /**
             * Belongs to each factory instance, so its first value is 1 for every pool built here.
             */
            private final AtomicInteger poolNumber = new AtomicInteger(1);

            private final int priority;

            private final ThreadGroup group;

            private final AtomicInteger threadNumber;

            private final String namePrefix;

            PoolThreadFactory(int priority) {
                threadNumber = new AtomicInteger(1);
                this.priority = priority;
                group = Thread.currentThread().getThreadGroup();
                // With NORM_PRIORITY, which is 5, and pool number 1, the prefix is
                // "pool-5-1-thread-", and the first thread is named "pool-5-1-thread-1".
                namePrefix = "pool-" + priority + "-" + poolNumber.getAndIncrement() + "-thread-";
            }

            @Override
            public Thread newThread(Runnable r) {
                // Stack size 0 lets the VM choose.
                Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
                // Non-daemon threads keep the process alive while they run, which is why the pool
                // is shut down after use.
                t.setDaemon(false);
                t.setPriority(priority);
                return t;
            }
        }

    }

    public static class HistoryAdapter extends RecyclerView.Adapter {
        private List<SpeedResult> items;

        @Override
        public int getItemCount() {
            // Before the first load, items is null and the list shows no rows.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row
            // view.
            return new RecyclerView.ViewHolder(HistoryItemRelativeLayout.create(viewGroup)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Position i must exist in items. Setting items and then calling notifyDataSetChanged
            // keeps the count and the data in step.
            final SpeedResult item = items.get(i);

            final HistoryItemRelativeLayout view = (HistoryItemRelativeLayout) viewHolder.itemView;
            view.bind(item);
        }

        public void setItems(List<SpeedResult> newItems) {
            // Stores the given reference as is; callers must call notifyDataSetChanged afterwards.
            items = newItems;
        }
    }
}
