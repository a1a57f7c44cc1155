package com.dalmeria.inevent;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.PendingRequestAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.offlinesync.UploadIntentHelper;
import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists, per module, how many stored requests are sent and how many are still pending. The sync
 * item forces an upload.
 */
public class PendingRequestsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_requests);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);
        // The report is rebuilt on every resume. The query runs in onLoadReportEvent on a
        // background thread.
        EventBus.getDefault().post(new LoadReportEvent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pending_requests, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (itemId == R.id.sync) {
            ToastHelper.make(getString(R.string.pending_requests_initializing), this);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            UploadIntentHelper uploadIntentHelper = new UploadIntentHelper(alarmManager, getApplicationContext());
            uploadIntentHelper.forceUpload();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    /**
     * ASYNC keeps the database query off the main thread. The result goes back to the main thread
     * as ReportsLoadedEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadReportEvent(LoadReportEvent event) throws SQLException {
        // Returns one row per (module, sended) pair with its count, so a module appears at most
        // twice.
        List<Report> reports = ContentHelper.getDbHelper(getApplicationContext()).getPendingRequestDao().queryRaw("select module, sended, count(0) from pendingRequest group by module, sended", new RawRowMapper<Report>() {
            @Override
            public Report mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                // Any value other than "1" counts as not sent.
                boolean sended = "1".equals(resultColumns[1]);
                String module = resultColumns[0];
                Long total = null;
                try {
                    // A count that fails to parse leaves the total null, the same as having no
                    // row.
                    total = Long.parseLong(resultColumns[2]);
                } catch (NumberFormatException ignored){}
                // Each row fills only one of the two totals. The other stays null until the rows
                // are merged below.
                if (sended) {
                    return new Report(module, total, null);
                }
                return new Report(module, null, total);
            }
        }).getResults();

        // Merges a module's two rows into one report. Example: rows (a, 1, 5) and (a, 0, 2) give
        // module a with totalSync 5 and totalPending 2.
        Map<String, Report> mapReports = new HashMap<>();
        if (reports != null) {
            for (Report report : reports) {
                Report r = mapReports.get(report.module);
                // Only the missing side is filled. A module with a single kind of row keeps null
                // for the other total.
                if (r != null) {
                    if (r.totalPending == null && report.totalPending != null) {
                        r.setTotalPending(report.totalPending);
                    } else if (r.totalSync == null && report.totalSync != null) {
                        r.setTotalSync(report.totalSync);
                    }
                } else {
                    mapReports.put(report.module, report);
                }
            }
        }
        // The list follows HashMap iteration order, not the query order.
        EventBus.getDefault().post(new ReportsLoadedEvent(new ArrayList<>(mapReports.values())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportsLoadedEvent(ReportsLoadedEvent event) {
        List<Report> reports = event.reports;
        PendingRequestAdapter adapter = new PendingRequestAdapter();
        adapter.setDataList(reports);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(itemAnimator);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        GlobalContents.slideTransitionFinish(this);
    }


    private static class LoadReportEvent {}
    private static class ReportsLoadedEvent {
        private final List<Report> reports;

        public ReportsLoadedEvent(List<Report> reports) {
            this.reports = reports;
        }
    }

    public static class Report {
        private String module;
        private Long totalSync;
        private Long totalPending;

        public Report(String module, Long totalSync, Long totalPending) {
            this.module = module;
            this.totalSync = totalSync;
            this.totalPending = totalPending;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public Long getTotalSync() {
            return totalSync;
        }

        public void setTotalSync(Long totalSync) {
            this.totalSync = totalSync;
        }

        public Long getTotalPending() {
            return totalPending;
        }

        public void setTotalPending(Long totalPending) {
            this.totalPending = totalPending;
        }
    }
}
