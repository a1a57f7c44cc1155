/*
 * Records, for each model, the time of its last refresh in an OrmLite table and decides from that
 * whether the model is due again. getUpdateManagerDao fetches a single DAO lazily into a static
 * field, and every other method calls it first. shouldUpdate looks up the row for a model, creates
 * it when absent, and stamps the current time whenever it answers true. reset removes the rows of
 * the configured company.
 */
package com.dalmeria.inevent.content;

import android.content.Context;

import com.dalmeria.inevent.helper.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;

public class UpdateManager extends AbstractModel{

    /**
     * Shared by all instances; it stays null after a failed lookup, so the next call tries again.
     */
    private static Dao<UpdateManager, Integer> updateManagerDao;

    public static final String ID_FIELD_NAME = "id";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int eventID;

    @DatabaseField
    private String model;

    /**
     * Milliseconds since the epoch, as returned by Date.getTime.
     */
    @DatabaseField
    private long lastUpdate;

    public UpdateManager(){};

    public UpdateManager(int eventID, String model, long lastUpdate) {
        this.eventID = eventID;
        this.model = model;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Deletes every row whose eventID matches the company ID that rows are created with.
     */
    public static void reset(Context context){
        // Called only to fill updateManagerDao before it is used.
        getUpdateManagerDao(context);
        int eventID = Constants.COMPANY_ID;
        DeleteBuilder<UpdateManager, Integer> tb = updateManagerDao.deleteBuilder();
        Where<UpdateManager, Integer> where = tb.where();
        try {
            where.eq("eventID", eventID);
            tb.setWhere(where);
            tb.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static Dao<UpdateManager, Integer> getUpdateManagerDao(Context context){
        if(updateManagerDao == null){
            try {
                updateManagerDao = ContentHelper.getDbHelper(context).getUpdateManagerDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return updateManagerDao;
    }

    /**
     * Trace with timeInterval 600000: a row stamped at 1000000 and checked at 1500000 gives
     * 500000, which is not more than the interval, so the answer is false. Checked at 1700000 it
     * gives 700000, so the row is restamped with 1700000 and the answer is true.
     */
    public static boolean shouldUpdate(String model, Context context, long timeInterval){
        Date now = new Date();
        try {
            getUpdateManagerDao(context);//enable the use of dao
            QueryBuilder<UpdateManager, Integer> q = updateManagerDao.queryBuilder();
            Where<UpdateManager, Integer> where = q.where();
            where.eq("model", model);
            UpdateManager manager = q.queryForFirst(); //get equivalent object

            if(manager == null){
                manager = new UpdateManager(Constants.COMPANY_ID, model, now.getTime());
                manager.saveToBD(context);

            }

            //if now.getTime() - manager's last update is greater than the time
            if (now.getTime() - manager.lastUpdate > timeInterval){
                manager.lastUpdate = now.getTime();
                manager.saveToBD(context);
                return true;

            } else if (now.getTime() == manager.lastUpdate) { //first time
                manager.saveToBD(context);
                return true;

            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query counts as due, so the caller refreshes.
            return true;
        }
    }

    public static boolean shouldUpdate(String model, Context context){
        // 10 * 60 * 1000 = 600000 milliseconds, ten minutes.
        return shouldUpdate(model, context, 10 * 60 * 1000); //10 mins
    }

    public void saveToBD(Context context){
        getUpdateManagerDao(context);//enable the use of dao
        try {
            // A row still holding id 0 is inserted and receives a generated id; a row that already
            // has an id is updated.
            updateManagerDao.createOrUpdate(UpdateManager.this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
