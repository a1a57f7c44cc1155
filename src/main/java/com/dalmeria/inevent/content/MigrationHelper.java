/*
 * Keeps a static registry of database migration steps keyed by number, plus a list of numbers
 * marked ready. populate fills the map once with steps 176 to 181; each step is either a raw SQL
 * statement or a table action. get returns the step for a number, or null if there is none.
 * populate must run before get, which otherwise throws NullPointerException.
 */
package com.dalmeria.inevent.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MigrationHelper {
  public static HashMap<Integer, MigrationHelper.Migration> migrations;
  public static List<Integer> ready;

  /** Represents a migration step
   */
  public static class Migration {
    public String statement = null;
    public boolean create = false;
    public boolean drop = false;
    public boolean recreate = false;
    public Class table = null;

    /**
     * Each factory sets exactly one kind of step: a statement, or create, drop or recreate for a
     * table class.
     */
    public static Migration statement(String stmt) {
      Migration m = new Migration();
      m.statement = stmt;
      return m;
    }

    public static Migration recreate(Class t) {
      Migration m = new Migration();
      m.recreate = true;
      m.table = t;
      return m;
    }

    public static Migration create(Class t) {
      Migration m = new Migration();
      m.create = true;
      m.table = t;
      return m;
    }

    public static Migration drop(Class t) {
      Migration m = new Migration();
      m.drop = true;
      m.table = t;
      return m;
    }

  }

  public static void clear() {
    MigrationHelper.ready = new ArrayList<Integer>();
  }

  public static void populate() {
    // Runs only once; later calls keep the existing map.
    if(MigrationHelper.migrations != null) {
      return;
    }

    MigrationHelper.migrations = new HashMap<Integer, Migration>();
    migrations.put(176, Migration.recreate(EventPrinter.class));
    migrations.put(177, Migration.statement("ALTER TABLE `lecture` ADD COLUMN translationsJson TEXT;"));
    migrations.put(178, Migration.statement("ALTER TABLE `event` ADD COLUMN translationsJson TEXT;"));
    migrations.put(179, Migration.statement("ALTER TABLE `speaker` ADD COLUMN translationsJson TEXT;"));
    migrations.put(180, Migration.statement("ALTER TABLE `sponsor` ADD COLUMN translationsJson TEXT;"));
    migrations.put(181, Migration.statement("ALTER TABLE `event` ADD COLUMN cname TEXT;"));
  }

  public static List<Integer> getReady() {
    return ready;
  }

  public static Migration get(int n) {
    return migrations.get(n);
  }

  public static void add(int next) {
    // Creates the list on first use, so add works even before clear is called.
    if(ready == null) {
      ready = new ArrayList<Integer>();
    }
    ready.add(next);
  }
}
