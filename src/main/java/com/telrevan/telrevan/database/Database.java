/*
 * Manages the app's local SQLite database through ORMLite, with one table per entity class. When
 * the database file is first created, onCreate builds sixteen tables. When the stored version
 * differs from DATABASE_VERSION, onUpgrade drops those same sixteen tables and rebuilds them
 * empty, so upgrading discards every stored row rather than migrating it. The Clean methods each
 * delete all rows from one table but keep its schema. They work through the helper's own
 * connection source, so they can be called at any time after the helper exists.
 */
package com.telrevan.telrevan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.ciudades.entities.CiudadProvSalud;
import com.telrevan.telrevan.ciudades.entities.CiudadProvVehiculo;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.ciudades.entities.ProvinciaProvSalud;
import com.telrevan.telrevan.ciudades.entities.ProvinciaProvVehiculo;
import com.telrevan.telrevan.home.entities.Banner;
import com.telrevan.telrevan.planesSalud.entities.Beneficio;
import com.telrevan.telrevan.planesSalud.entities.Dependiente;
import com.telrevan.telrevan.planesSalud.entities.ItemCobertura;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.entities.ReclamoVehiculo;
import com.telrevan.telrevan.proveedoresSalud.entities.Categoria;
import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class Database extends OrmLiteSqliteOpenHelper {

	
	
	// name of the database file
	private static final String DATABASE_NAME = "asertlinkdb";
  	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 10;

	
	/**
	 * Holds the database handed to the most recent onCreate call. onUpgrade also calls onCreate,
	 * so it is set again after every upgrade.
	 */
	private SQLiteDatabase mDb;
	   
	
	
  /**
   * The null argument is the cursor factory, so SQLite's default cursors are used. Raising
   * DATABASE_VERSION makes existing installs run onUpgrade the next time the database is opened.
   */
  public Database(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
      try {
    	  // Assigned before any table is created, so it is set even if a createTable call below
    	  // fails.
    	  mDb = database;
    	  
          Log.i(Database.class.getName(), "onCreate");
          // createTable issues a plain CREATE TABLE for the class's annotated fields, so it throws
          // if the table already exists.
          TableUtils.createTable(connectionSource, Provincia.class);
          TableUtils.createTable(connectionSource, Ciudad.class);
          TableUtils.createTable(connectionSource, Beneficio.class);
          TableUtils.createTable(connectionSource, ItemCobertura.class);
          TableUtils.createTable(connectionSource, Reembolso.class);
          TableUtils.createTable(connectionSource, PlanSalud.class);
          TableUtils.createTable(connectionSource, Dependiente.class);
          TableUtils.createTable(connectionSource, PlanVehiculo.class);
          TableUtils.createTable(connectionSource, Categoria.class);
          TableUtils.createTable(connectionSource, Banner.class);
          TableUtils.createTable(connectionSource, ItemProveedores.class);
          TableUtils.createTable(connectionSource, CiudadProvSalud.class);
          TableUtils.createTable(connectionSource, CiudadProvVehiculo.class);
          TableUtils.createTable(connectionSource, ProvinciaProvSalud.class);
          TableUtils.createTable(connectionSource, ProvinciaProvVehiculo.class);
          TableUtils.createTable(connectionSource, ReclamoVehiculo.class);
          
      } catch (SQLException e) {
          // The failure is only printed and onCreate returns normally. Any tables after the
          // failing one stay uncreated, and opening the database still succeeds.
          e.printStackTrace();
      }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
      try {
    	  Log.i(Database.class.getName(), "onUpgrade");
          // The true flag tells dropTable to ignore errors, such as a table that does not exist
          // yet. This lets an upgrade from a version that lacked some of these tables run without
          // failing.
          TableUtils.dropTable(connectionSource, Provincia.class, true);
          TableUtils.dropTable(connectionSource, Ciudad.class, true);
          TableUtils.dropTable(connectionSource, Beneficio.class, true);
          TableUtils.dropTable(connectionSource, ItemCobertura.class, true);
          TableUtils.dropTable(connectionSource, Reembolso.class, true);
          TableUtils.dropTable(connectionSource, PlanSalud.class, true);
          TableUtils.dropTable(connectionSource, Dependiente.class, true);
          TableUtils.dropTable(connectionSource, PlanVehiculo.class, true);
          TableUtils.dropTable(connectionSource, Categoria.class, true);
          TableUtils.dropTable(connectionSource, Banner.class, true);
          TableUtils.dropTable(connectionSource, ItemProveedores.class, true);
          TableUtils.dropTable(connectionSource, CiudadProvSalud.class, true);
          TableUtils.dropTable(connectionSource, CiudadProvVehiculo.class, true);
          TableUtils.dropTable(connectionSource, ProvinciaProvSalud.class, true);
          TableUtils.dropTable(connectionSource, ProvinciaProvVehiculo.class, true);
          TableUtils.dropTable(connectionSource, ReclamoVehiculo.class, true);
          
          
          // Rebuilds all sixteen tables empty. onCreate catches its own SQLExceptions, so the
          // catch below only sees failures from the drop phase.
          onCreate(database, connectionSource);
      } catch (SQLException e) {
          Log.e(Database.class.getName(), "Can't drop databases", e);
          // Rethrowing as unchecked makes opening the database fail outright instead of carrying
          // on with a half-dropped schema.
          throw new RuntimeException(e);
      }
  }
  

  
  /**
   * Deletes every row but keeps the table and its columns. The SQLException is passed to the
   * caller, which decides how to handle a failed clear. Each Clean method below follows this same
   * pattern for one entity class.
   */
  public void CleanProvincias() throws SQLException {
	  TableUtils.clearTable(getConnectionSource(), Provincia.class);
  }

  
  public void CleanCiudades() throws SQLException {
	  TableUtils.clearTable(getConnectionSource(), Ciudad.class);
  }
  
  public void CleanBeneficios() throws SQLException {
  	  TableUtils.clearTable(getConnectionSource(), Beneficio.class);
  }
  
  /**
   * The table cleared here is the one mapped from ItemCobertura, even though the method is named
   * after Coberturas.
   */
  public void CleanCoberturas() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), ItemCobertura.class);
	  }
  
  public void CleanReembolsos() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), Reembolso.class);
	  }
 
  public void CleanPlanesSalud() throws SQLException {
  	  TableUtils.clearTable(getConnectionSource(), PlanSalud.class);
  }

  public void CleanDependientes() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), Dependiente.class);
	  }
  
  public void CleanPlanesVehiculo() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), PlanVehiculo.class);
	  }
  
  
  public void CleanCategorias() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), Categoria.class);
  }
  
  public void CleanBanners() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), Banner.class);
  }
  
  /**
   * Clears the ItemProveedores table only; the Categoria table has its own CleanCategorias method.
   */
  public void CleanItemsProveedores() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), ItemProveedores.class);
  }
  
  public void CleanProvinciaProvSalud() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), ProvinciaProvSalud.class);
  }
  
  public void CleanProvinciaProvVehiculo() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), ProvinciaProvVehiculo.class);
  }
  
  public void CleanCiudadProvSalud() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), CiudadProvSalud.class);
  }
  
  public void CleanCiudadProvVehiculo() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), CiudadProvVehiculo.class);
  }
  
  /**
   * Clears the ReclamoVehiculo table, the last one created in onCreate and dropped in onUpgrade.
   */
  public void CleanReclamosVehiculo() throws SQLException {
	  	  TableUtils.clearTable(getConnectionSource(), ReclamoVehiculo.class);
  }
  
}
