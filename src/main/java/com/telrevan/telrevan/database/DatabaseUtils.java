/*
 * Stores lists fetched elsewhere in local ORMLite tables and reads them back for the app's
 * screens. The data covers provinces and cities in three parallel catalogs (general, health
 * providers, vehicle providers), health plans with their benefits, coverages and dependants,
 * reimbursements, vehicle plans and claims, categories, banners and provider items. Save methods
 * clear the target table through TelrevanApplication's Clean methods, or delete the rows that
 * match a key, before inserting each element, so a save replaces rather than merges;
 * savePlanVehiculo is the exception. Each province save cascades into the matching city save for
 * every province that carries a city list. The city readers reorder their results so Guayaquil or
 * Quito comes first, and the reimbursement history checks reimbursement rows against the active
 * health plans.
 */
package com.telrevan.telrevan.database;

import android.util.Log;

import com.telrevan.telrevan.TelrevanApplication;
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
import com.telrevan.telrevan.utils.Utils;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the ORMLite DAOs held by TelrevanApplication. Most methods print and swallow
 * SQLException. On error, readers return null, an empty list, "" or true, depending on the method.
 */
public class DatabaseUtils {

    /**
     * Tag for the Log.e calls in this class; the vehicle-city insert log uses its own literal tag
     * instead.
     */
    private static final String TAG = "Utils";

    /**
     * Clears the province table, then inserts each province and, when it has a city list, replaces
     * that province's cities. A SQLException while creating a province skips every later province.
     * A failure inside the city helper is caught there, so the province loop goes on. A null list
     * throws at size(), which is not the caught exception type.
     */
    public static void guardarProvinciasEnBase(List<Provincia> provincias) {
        try {
            TelrevanApplication.getApplication().CleanProvincias();
            Log.e(TAG, "provincias: " +provincias.size());
            for (Provincia p : provincias) {
                TelrevanApplication.getApplication().getmProvinciaDao().create(p);
                // A province with a null city list also skips the per-province city delete, so any
                // city rows already stored under its code stay as they were.
                if (p.getListaCiudades() != null)
                    guardarCiudadesEnBase(p.getListaCiudades(), p.getCodigoProv());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as guardarProvinciasEnBase, but for the health-provider tables: each Provincia is
     * wrapped in a ProvinciaProvSalud before insert, and its cities go through the health-provider
     * city helper keyed by the same codigoProv.
     */
    public static void guardarProvinciasProvSaludEnBase(List<Provincia> provincias) {
        try {
            TelrevanApplication.getApplication().CleanProvinciaProvSalud();
            Log.e(TAG, "provincias proveedores salud: " +provincias.size());

            for (Provincia p : provincias) {
                ProvinciaProvSalud pro = new ProvinciaProvSalud(p);
                TelrevanApplication.getApplication().getmProvinciaProvSaludDao().create(pro);
                if (p.getListaCiudades() != null)
                    guardarCiudadesProvSaludEnBase(p.getListaCiudades(), p.getCodigoProv());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Vehicle-provider counterpart of the province save: each province is wrapped in a
     * ProvinciaProvVehiculo, and its cities are replaced in the vehicle-provider city table under
     * the province's codigoProv.
     */
    public static void guardarProvinciasProvVehiculoEnBase(List<Provincia> provincias) {
        try {
            TelrevanApplication.getApplication().CleanProvinciaProvVehiculo();
            Log.e(TAG, "provincias proveedores vehiculos: " +provincias.size());

            for (Provincia p : provincias) {
                ProvinciaProvVehiculo pro = new ProvinciaProvVehiculo(p);
                TelrevanApplication.getApplication().getmProvinciaProvVehiculoDao().create(pro);
                if (p.getListaCiudades() != null)
                    guardarCiudadesProvVehiculoEnBase(p.getListaCiudades(), p.getCodigoProv());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cities of one province by deleting the rows whose codigoProv matches, then
     * inserting each city after stamping it with that code. The stamp changes the caller's Ciudad
     * objects and is what lets getCiudadesPorProvincia find them later. A failed insert stops this
     * province's remaining cities, but the exception does not reach the province loop.
     */
    private static void guardarCiudadesEnBase(List<Ciudad> ciudades, String codigoProvincia) {
        try {
            deleteCiudadesPorProvincia(codigoProvincia);
            for (Ciudad c : ciudades) {
                // Overwrites any province code the city arrived with, so a city nested under
                // province X is always stored under X.
                c.setCodigoProv(codigoProvincia);
                TelrevanApplication.getApplication().getmCiudadDao().create(c);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Health-provider version of the city replace. The code is set on the Ciudad before the
     * CiudadProvSalud is built from it, so the wrapper comes from a city that already holds the
     * province code.
     */
    private static void guardarCiudadesProvSaludEnBase(List<Ciudad> ciudades, String codigoProvincia) {
        try {
            deleteCiudadesProvSaludPorProvincia(codigoProvincia);
            for (Ciudad c : ciudades) {
                c.setCodigoProv(codigoProvincia);
                CiudadProvSalud cps = new CiudadProvSalud(c);
                TelrevanApplication.getApplication().getmCiudadProvSaludDao().create(cps);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Vehicle-provider version of the city replace. It also logs a running insert index for each
     * city.
     */
    private static void guardarCiudadesProvVehiculoEnBase(List<Ciudad> ciudades, String codigoProvincia) {

        try {
            deleteCiudadesProvVehiculoPorProvincia(codigoProvincia);
            // Counts inserts only for the debug log. The count starts at 0 for each province, so
            // the log shows 0, 1, 2... again for every province.
            int i = 0;
            for (Ciudad c : ciudades) {
                c.setCodigoProv(codigoProvincia);
                CiudadProvVehiculo cpv = new CiudadProvVehiculo(c);
                Log.d("DatabaseUtils","Insert de ciudades: "+ i);
                TelrevanApplication.getApplication().getmCiudadProvVehiculoDao().create(cpv);
                i++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every Ciudad row with the given codigoProv. The SQLException goes to the caller,
     * whose catch then also skips the inserts that would follow.
     */
    private static void deleteCiudadesPorProvincia(String codigoProvincia)
            throws SQLException {
        DeleteBuilder<Ciudad, Integer> db = TelrevanApplication.getApplication().getmCiudadDao()
                .deleteBuilder();
        db.where().eq("codigoProv", codigoProvincia);
        db.delete();
    }

    /**
     * Deletes the health-provider city rows of one province; the caller handles any SQLException.
     */
    private static void deleteCiudadesProvSaludPorProvincia(String codigoProvincia)
            throws SQLException {
        DeleteBuilder<CiudadProvSalud, Integer> db = TelrevanApplication.getApplication().getmCiudadProvSaludDao()
                .deleteBuilder();
        db.where().eq("codigoProv", codigoProvincia);
        db.delete();
    }

    /**
     * Deletes the vehicle-provider city rows of one province; the caller handles any SQLException.
     */
    private static void deleteCiudadesProvVehiculoPorProvincia(String codigoProvincia)
            throws SQLException {
        DeleteBuilder<CiudadProvVehiculo, Integer> db = TelrevanApplication.getApplication().getmCiudadProvVehiculoDao()
                .deleteBuilder();
        db.where().eq("codigoProv", codigoProvincia);
        db.delete();
    }

    /**
     * All cities, ordered by nombreCiu ascending. Returns null on SQLException, so callers such as
     * getCiudadesPorToken can pass a null on.
     */
    public static List<Ciudad> getTodasCiudades() {
        try {
            return TelrevanApplication.getApplication().getmCiudadDao().queryBuilder()
                    .orderBy("nombreCiu", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All general provinces, ordered by nombreProv ascending; null on SQLException.
     */
    public static List<Provincia> getTodasProvincias() {
        try {
            return TelrevanApplication.getApplication().getmProvinciaDao()
                    .queryBuilder().orderBy("nombreProv", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the health-provider province table in name order and copies the rows into a new
     * ArrayList through a raw List, so the element type is not checked when the list is returned
     * as List<Provincia>. Returns null on error and when the query gives null.
     */
    public static List<Provincia> getTodasProvinciasProvSalud() {
        try {
            List provinciaList = TelrevanApplication.getApplication().getmProvinciaProvSaludDao()
                    .queryBuilder().orderBy("nombreProv", true).query();
            if (provinciaList!=null)
                return new ArrayList<>(provinciaList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Vehicle-provider counterpart of getTodasProvinciasProvSalud, with the same raw-List copy and
     * the same null returns.
     */
    public static List<Provincia> getTodasProvinciasProvVehiculo() {
        try {
            List provinciaList = TelrevanApplication.getApplication().getmProvinciaProvVehiculoDao()
                    .queryBuilder().orderBy("nombreProv", true).query();
            if (provinciaList!=null)
                return new ArrayList<>(provinciaList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cities of one province in name order, with the first city named Guayaquil or Quito (any
     * case) moved to the front. The moved entry is a new Ciudad that carries only codigoCiu,
     * codigoProv and nombreCiu, not the queried row itself. Example: [Ambato, Quito, Riobamba]
     * becomes [Quito, Ambato, Riobamba].
     */
    public static List<Ciudad> getCiudadesPorProvincia(String codigoProvincia) {
        try {
            List<Ciudad> ciudadesQuery = TelrevanApplication.getApplication().getmCiudadDao()
                    .queryBuilder().orderBy("nombreCiu", true).where().eq("codigoProv", codigoProvincia).query();

            int index = getIndexOfGyeUio(ciudadesQuery);
            if (index!=-1){
                Ciudad existingGyeUio = ciudadesQuery.get(index);
                Ciudad newGyeUio = new Ciudad();
                newGyeUio.setCodigoCiu(existingGyeUio.getCodigoCiu());
                newGyeUio.setCodigoProv(existingGyeUio.getCodigoProv());
                newGyeUio.setNombreCiu(existingGyeUio.getNombreCiu());

                // The entry is removed before being inserted at 0, so the others shift right by
                // one and keep their alphabetical order.
                ciudadesQuery.remove(index);
                ciudadesQuery.add(0,newGyeUio);
            }

            return ciudadesQuery;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as getCiudadesPorProvincia, but over the health-provider city table. The rows are first
     * copied through a raw List into an ArrayList<Ciudad>, so the reordering works on a mutable
     * Ciudad list. Only SQLException is caught.
     */
    public static List<Ciudad> getCiudadesProvSaludPorProvincia(String codigoProvincia) {
        try {

            List ciudadsList = TelrevanApplication.getApplication().getmCiudadProvSaludDao()
                    .queryBuilder().orderBy("nombreCiu", true).where().eq("codigoProv", codigoProvincia).query();
            ArrayList<Ciudad> ciudades = new ArrayList<>(ciudadsList);
            int index = getIndexOfGyeUio(ciudades);
            if (index!=-1){
                Ciudad existingGyeUio = ciudades.get(index);
                Ciudad newGyeUio = new Ciudad();
                newGyeUio.setCodigoCiu(existingGyeUio.getCodigoCiu());
                newGyeUio.setCodigoProv(existingGyeUio.getCodigoProv());
                newGyeUio.setNombreCiu(existingGyeUio.getNombreCiu());

                ciudades.remove(index);
                ciudades.add(0,newGyeUio);
            }
            return ciudades;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Vehicle-provider version of the per-province city read, with the same copy and the same
     * move-to-front of Guayaquil or Quito.
     */
    public static List<Ciudad> getCiudadesProvVehiculoPorProvincia(String codigoProvincia) {
        try {

            List ciudadsList = TelrevanApplication.getApplication().getmCiudadProvVehiculoDao()
                    .queryBuilder().orderBy("nombreCiu", true).where().eq("codigoProv", codigoProvincia).query();
            ArrayList<Ciudad> ciudades = new ArrayList<>(ciudadsList);
            int index = getIndexOfGyeUio(ciudades);
            if (index!=-1){
                Ciudad existingGyeUio = ciudades.get(index);
                Ciudad newGyeUio = new Ciudad();
                newGyeUio.setCodigoCiu(existingGyeUio.getCodigoCiu());
                newGyeUio.setCodigoProv(existingGyeUio.getCodigoProv());
                newGyeUio.setNombreCiu(existingGyeUio.getNombreCiu());

                ciudades.remove(index);
                ciudades.add(0,newGyeUio);
            }
            return ciudades;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the index of the first city whose lower-cased name equals "guayaquil" or "quito", or
     * -1 when none does or the list is empty. All callers pass lists sorted by name, so in a
     * province holding both, Guayaquil's index is returned and only Guayaquil is moved. A city
     * with a null name throws here.
     */
    private static int getIndexOfGyeUio(List<Ciudad> ciudades){
        int i = 0;
        for (Ciudad c : ciudades){
            String nombre = c.getNombreCiu().toLowerCase();
            if (nombre.equals("guayaquil") || nombre.equals("quito")){
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * True when queryForFirst finds no row. Also true when the query fails, so callers cannot tell
     * a read error from an empty table.
     */
    public static boolean isCiudadesTableEmpty(){
        try {
            return TelrevanApplication.getApplication().getmCiudadDao()
                    .queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same empty check on the health-provider city table; errors count as empty.
     */
    public static boolean isCiudadesProvSaludTableEmpty(){
        try {
            return TelrevanApplication.getApplication().getmCiudadProvSaludDao()
                    .queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same empty check on the vehicle-provider city table; errors count as empty.
     */
    public static boolean isCiudadesProvVehiculoTableEmpty(){
        try {
            return TelrevanApplication.getApplication().getmCiudadProvVehiculoDao()
                    .queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Replaces the benefits of one policy only: rows with this poliza are deleted, then each
     * Beneficio is stamped with the code and inserted. Other policies' benefits are untouched. A
     * failed insert leaves the policy with only the rows inserted before it.
     */
    public static void saveBeneficios(List<Beneficio> beneficioList, String codigoPoliza){
        try {
            deleteBeneficiosPorPoliza(codigoPoliza);
            for (Beneficio b : beneficioList){
                b.setPoliza(codigoPoliza);
                TelrevanApplication.getApplication().getmBeneficioDao().create(b);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Coverage counterpart of saveBeneficios: it deletes by poliza, then stamps and inserts each
     * ItemCobertura. Other policies' coverages are untouched.
     */
    public static void saveCoberturas(List<ItemCobertura> coberturaList, String codigoPoliza){
        try {
            deleteCoberturasPorPoliza(codigoPoliza);
            for (ItemCobertura c : coberturaList){
                c.setPoliza(codigoPoliza);
                TelrevanApplication.getApplication().getmCoberturaDao().create(c);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all benefit rows of one policy; the caller handles any SQLException.
     */
    private static void deleteBeneficiosPorPoliza(String codigoPoliza)
            throws SQLException {
        DeleteBuilder<Beneficio, Integer> db = TelrevanApplication.getApplication().getmBeneficioDao()
                .deleteBuilder();
        db.where().eq("poliza", codigoPoliza);
        db.delete();
    }

    /**
     * Deletes all coverage rows of one policy; the caller handles any SQLException.
     */
    private static void deleteCoberturasPorPoliza(String codigoPoliza)
            throws SQLException {
        DeleteBuilder<ItemCobertura, Integer> db = TelrevanApplication.getApplication().getmCoberturaDao()
                .deleteBuilder();
        db.where().eq("poliza", codigoPoliza);
        db.delete();
    }

    /**
     * Deletes the vehicle plans that match both the plate (matricula) and the policy code, so a
     * plan with the same plate under another policy stays. Unlike the other delete helpers, this
     * one is public and passes SQLException to its caller.
     */
    public static void deletePlanVehiculoPorPlacaPlan(String placa, String planVeh)
            throws SQLException {

        DeleteBuilder<PlanVehiculo, Integer> db = TelrevanApplication.getApplication().getmPlanesVehiculosDao()
                .deleteBuilder();
        db.where().eq("matricula", placa).and().eq("codigoPoliza", planVeh);
        db.delete();
    }

    /**
     * Benefits of one policy in query order. Returns an empty list, not null, on SQLException.
     */
    public static List<Beneficio> getBeneficiosPorPoliza(String codigoPoliza){
        List<Beneficio> beneficioList;
        try {
            beneficioList = TelrevanApplication.getApplication().getmBeneficioDao()
                    .queryBuilder().where().eq("poliza", codigoPoliza).query();
        } catch (SQLException e) {
            e.printStackTrace();
            beneficioList = new ArrayList<>();
        }
        return beneficioList;
    }

    /**
     * Coverages of one policy; an empty list on SQLException.
     */
    public static List<ItemCobertura> getCoberturasPorPoliza(String codigoPoliza){
        List<ItemCobertura> coberturaList;
        try {
            coberturaList = TelrevanApplication.getApplication().getmCoberturaDao()
                    .queryBuilder().where().eq("poliza", codigoPoliza).query();
        } catch (SQLException e) {
            e.printStackTrace();
            coberturaList = new ArrayList<>();
        }
        return coberturaList;
    }

    /**
     * When the token passes Utils.isValidField, returns the policy's benefits whose titulo or
     * descripcion contains the token anywhere; otherwise returns all of the policy's benefits.
     * Example: token "dent" becomes "%dent%", which gives (titulo LIKE '%dent%' OR descripcion
     * LIKE '%dent%') AND poliza = code.
     */
    public static List<Beneficio> getBeneficiosPorPolizaYToken(String codigoPoliza, String token){
        List<Beneficio> beneficioList;
        try {
            if (Utils.isValidField(token)){
                String lToken = "%"+token+"%";
                Where<Beneficio, Integer> where = TelrevanApplication.getApplication().getmBeneficioDao().queryBuilder().where();
                // ORMLite's and(...) and or(...) combine clauses already added to this Where. The
                // two like clauses are built as the arguments of or, and that result together with
                // the eq as the arguments of and, which yields (a OR b) AND c.
                beneficioList = where.and(
                        where.or(
                                where.like("titulo",lToken),
                                where.like("descripcion",lToken)),
                        where.eq("poliza",codigoPoliza)).query();
            }else{
                beneficioList = TelrevanApplication.getApplication().getmBeneficioDao()
                        .queryBuilder().where().eq("poliza", codigoPoliza).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            beneficioList = new ArrayList<>();
        }
        return beneficioList;
    }

    /**
     * Coverage search like getBeneficiosPorPolizaYToken, but matching titulo or monto. Because
     * monto is matched with LIKE, "500" also matches a stored "1500.00".
     */
    public static List<ItemCobertura> getCoberturasPorPolizaYToken(String codigoPoliza, String token){
        List<ItemCobertura> coberturaList;
        try {
            if (Utils.isValidField(token)){
                Where<ItemCobertura, Integer> where = TelrevanApplication.getApplication().getmCoberturaDao()
                        .queryBuilder().where();
                String lToken = "%"+token+"%";
                coberturaList = where.and(
                        where.or(
                                where.like("titulo",lToken),
                                where.like("monto",lToken)),
                        where.eq("poliza",codigoPoliza)).query();
            }else{
                coberturaList = TelrevanApplication.getApplication().getmCoberturaDao()
                        .queryBuilder().where().eq("poliza", codigoPoliza).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            coberturaList = new ArrayList<>();
        }
        return coberturaList;
    }

    /**
     * Clears the health-plan table, then inserts each plan. A failure part way leaves only the
     * plans inserted before it.
     */
    public static void savePlanesSalud(List<PlanSalud> planSaludList){
        try {
            TelrevanApplication.getApplication().CleanPlanesSalud();
            for (PlanSalud planSalud : planSaludList){
                TelrevanApplication.getApplication().getmPlanSaludDao().create(planSalud);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only the plans whose condicion is "INCLUIDO" and whose estadoPlan is "PLAN ACTIVO",
     * both as exact matches. On error the pre-made empty list is kept, and a null result is
     * replaced by an empty list, so this method never returns null.
     */
    public static List<PlanSalud> getPlanesSaludFromDatabase(){
        List<PlanSalud> planesSalud = new ArrayList<>();
        try {
            planesSalud = TelrevanApplication.getApplication().getmPlanSaludDao()
                    .queryBuilder().where()
                    .eq("condicion", "INCLUIDO").and().eq("estadoPlan", "PLAN ACTIVO").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return planesSalud != null ? planesSalud : new ArrayList<PlanSalud>();
    }

    /**
     * Clears the dependant table, then inserts each dependant; the table is replaced, not merged.
     */
    public static void saveDependientes(List<Dependiente> dependientes){
        try {
            TelrevanApplication.getApplication().CleanDependientes();
            for (Dependiente dependiente : dependientes){
                TelrevanApplication.getApplication().getmDependienteDao().create(dependiente);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All dependants; the initial empty list is returned on SQLException.
     */
    public static List<Dependiente> getDependientesFromDatabase() {
        List<Dependiente> dependientes = new ArrayList<>();
        try {
            dependientes = TelrevanApplication.getApplication().getmDependienteDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dependientes;
    }

    /**
     * Groups dependants by codigoPlan to collect one code per plan. For each code it reads that
     * plan's dependants in ascending fechaMovimiento and logs the name, date and description of
     * the first row. Any Exception is caught, so a failure for one plan stops the loop for the
     * remaining plans.
     */
    public static List<Dependiente> getDependientesIncluidos() {
        ArrayList<Dependiente> dependientes = new ArrayList<>();
        try {
            List<Dependiente> depPaises = TelrevanApplication.getApplication().getmDependienteDao()
                    .queryBuilder().groupBy("codigoPlan").query();
            List<String> codigos = new ArrayList<>();
            for (Dependiente dep : depPaises)
                codigos.add(dep.getCodigoPlan());

            List<Dependiente> depPorPlan = new ArrayList<>();
            for (String codigo : codigos){
                depPorPlan = TelrevanApplication.getApplication().getmDependienteDao()
                        .queryBuilder().orderBy("fechaMovimiento", true).where().eq("codigoPlan", codigo).query();
                if (depPorPlan != null) {
                    Dependiente depUltimoMovimiento = depPorPlan.get(0);
                    Log.e(TAG, "dependiente: " + depUltimoMovimiento.getNombre()+"; " +depUltimoMovimiento.getFechaMovimiento()
                            + "; desc: " +depUltimoMovimiento.getDescripcion());
                }else
                    Log.e(TAG, "depPorPlan is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dependientes;
    }

    /**
     * For one plan, returns each dependant whose newest movement description contains "INCLUS".
     * Grouping by nombre gives one row per distinct name; each name is then queried with
     * fechaMovimiento descending, so get(0) holds its highest fechaMovimiento. Example: a name
     * with an older "INCLUSION" row and a newer "EXCLUSION" row is left out. Any Exception ends
     * the scan and returns what was collected so far.
     */
    public static List<Dependiente> getDependientesIncluidosEnPlan(String codigoPlan) {
        List<Dependiente> dependientes = new ArrayList<>();
        try {
            List<Dependiente> depPaises = TelrevanApplication.getApplication().getmDependienteDao()
                    .queryBuilder().groupBy("nombre").where().eq("codigoPlan", codigoPlan).query();
            List<String> nombres = new ArrayList<>();
            for (Dependiente dep : depPaises)
                nombres.add(dep.getNombre());

            List<Dependiente> depPorPlan;
            for (String nombre : nombres){
                depPorPlan = TelrevanApplication.getApplication().getmDependienteDao()
                        .queryBuilder().orderBy("fechaMovimiento", false).where().eq("codigoPlan", codigoPlan)
                        .and().eq("nombre",nombre).query();
                // Names with no rows are skipped. A newest row with a null description is only
                // logged, not added.
                if (depPorPlan != null && !depPorPlan.isEmpty()) {
                    Dependiente depUltimoMovimiento = depPorPlan.get(0);
                    String descripcion = depUltimoMovimiento.getDescripcion();
                    if (descripcion!=null) {
                        if (descripcion.contains("INCLUS"))
                            dependientes.add(depUltimoMovimiento);
                    }else
                        Log.e(TAG, "descripcion es null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dependientes;
    }

    /**
     * True when the health-plan table has no row or the query fails.
     */
    public static boolean isPlanesSaludTableEmpty(){
        try {
            return TelrevanApplication.getApplication().getmPlanSaludDao()
                    .queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True when the reimbursement table has no row or the query fails.
     */
    public static boolean isReembolsosEmpty(){
        try {
            return TelrevanApplication.getApplication().getmReembolsoDao()
                    .queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * RUC of whichever plan queryForFirst returns. With an empty table ps is null; the resulting
     * NullPointerException is caught by the broad catch and "" is returned.
     */
    public static String getRucEmpresaFromDatabase(){
        try {
            PlanSalud ps = TelrevanApplication.getApplication().getmPlanSaludDao()
                    .queryBuilder().queryForFirst();
            return ps.getRucEmpresa();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * One RUC per distinct rucEmpresa, through the grouping; no order is requested. Returns an
     * empty list on any Exception.
     */
    public static List<String> getArrayRucsFromDatabase(){
        try {
            List<PlanSalud> planSaludList = TelrevanApplication.getApplication().getmPlanSaludDao()
                    .queryBuilder().groupBy("rucEmpresa").query();
            List<String> rucs = new ArrayList<>();
            for (PlanSalud ps : planSaludList){
                rucs.add(ps.getRucEmpresa());
            }
            return rucs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Name of the first plan with the given code. Returns "" when no plan matches (ps is null) or
     * the query fails.
     */
    public static String getNombrePlanByCodigo(String codigoPlan){
        String nombrePlan;
        try {
            PlanSalud ps = TelrevanApplication.getApplication().getmPlanSaludDao()
                    .queryBuilder().where().eq("codigoPlan",codigoPlan).queryForFirst();
            nombrePlan = ps.getNombrePlan();
        } catch (Exception e) {
            e.printStackTrace();
            nombrePlan = "";
        }
        return nombrePlan;
    }

    /**
     * Clears the reimbursement table, then inserts each reimbursement.
     */
    public static void saveReembolsosEnDatabase(List<Reembolso> reembolsoList){
        try {
            TelrevanApplication.getApplication().CleanReembolsos();
            for (Reembolso r : reembolsoList){
                TelrevanApplication.getApplication().getmReembolsoDao().create(r);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes one reimbursement per planAseguramiento (grouped, ordered by plan then
     * planAseguramiento) and keeps those for which esReembolsoConplanActivo returns false. A kept
     * row's plan code is not among the active plans, and isReembolsoMasDosAnios returned false for
     * its numero. Returns an empty list on SQLException.
     */
    public static List<Reembolso> getPlanesReembolsoHistoricos() {
        List<Reembolso> historicos = new ArrayList<>();
        try {
            List<Reembolso> reembolsosList = TelrevanApplication.getApplication().getmReembolsoDao()
                    .queryBuilder().orderBy("plan",true).orderBy("planAseguramiento",true)
                    .groupBy("planAseguramiento").query();
            // The active plans are read once before the loop, not once per reimbursement.
            List<PlanSalud> planesVigentes = getPlanesSaludFromDatabase();
            boolean esVigente;
            for (Reembolso r: reembolsosList){
                esVigente = esReembolsoConplanActivo(r,planesVigentes);
                if (!esVigente)
                    historicos.add(r);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return historicos;
    }

    /**
     * True when the reimbursement's planAseguramiento equals some active plan's codigoPlan;
     * otherwise returns what isReembolsoMasDosAnios gives. A null planAseguramiento throws here.
     */
    private static boolean esReembolsoConplanActivo(Reembolso r, List<PlanSalud> planesSalud){
        String planReembolso = r.getPlanAseguramiento();
        for (PlanSalud ps : planesSalud){
            if (planReembolso.equals(ps.getCodigoPlan()))
                return true;
        }
        return isReembolsoMasDosAnios(r);
    }

    /**
     * Reads the first two characters of numero as years after 2000 and compares them with
     * Utils.getAnioActual(); true when the difference is above 2. Example: prefix "07" parses to
     * 7, giving plan year 2000 + 7; a current year 3 above that gives 3 > 2 and true, while
     * exactly 2 above gives false. A null or short numero, or a non-numeric prefix, throws, is
     * caught and yields true.
     */
    private static boolean isReembolsoMasDosAnios(Reembolso r){
        int min = 2;
        try {
            String numero = r.getNumero();
            String anioStr = numero.substring(0,2);
            int anioPlan2000 = Integer.parseInt(anioStr);
            int anioPlan = 2000 + anioPlan2000;
            int anioActual = Utils.getAnioActual();
            int cantidadAnios = anioActual - anioPlan;
            if (cantidadAnios > min)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reimbursements of one plan, grouped by planAseguramiento. Because the filter fixes that same
     * column, the grouping leaves at most one row. Returns an empty list on error.
     */
    public static List<Reembolso> getPlanesReembolso(String codigoPlan){
        List<Reembolso> reembolsoList = new ArrayList<>();
        try {
            reembolsoList = TelrevanApplication.getApplication().getmReembolsoDao()
                    .queryBuilder().orderBy("plan",true).orderBy("planAseguramiento",true)
                    .groupBy("planAseguramiento").where().eq("planAseguramiento",codigoPlan).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return reembolsoList;
    }

    /**
     * Plan code of the reimbursement with this numero. Returns "" when numero is null (checked
     * before any query), when no row matches, or on SQLException.
     */
    public static String getPlanFromNumeroReembolso(String numero) {
        if (numero == null)
            return "";
        String planReembolso = "";
        try {
            Reembolso r = TelrevanApplication.getApplication().getmReembolsoDao()
                    .queryBuilder().where().eq("numero", numero).queryForFirst();
            if (r != null)
                planReembolso = r.getPlanAseguramiento();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return planReembolso;
    }

    /**
     * All reimbursements of the plan, without the grouping used by getPlanesReembolso; an empty
     * list on error.
     */
    public static List<Reembolso> getReembolsosPorPlan(String codigoPlan){
        List<Reembolso> reembolsoList = new ArrayList<>();
        try {
            reembolsoList = TelrevanApplication.getApplication().getmReembolsoDao()
                    .queryBuilder().where().eq("planAseguramiento",codigoPlan).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return reembolsoList;
    }

    /**
     * Clears the listed tables in order. The general province and city catalogs are cleared only
     * when cleanCatalogos is false, so passing true keeps them. A SQLException from any Clean call
     * skips all the later ones.
     */
    public static void cleanTables(boolean cleanCatalogos){
        try {
            TelrevanApplication.getApplication().CleanPlanesSalud();
            TelrevanApplication.getApplication().CleanReembolsos();
            TelrevanApplication.getApplication().CleanBeneficios();
            TelrevanApplication.getApplication().CleanCoberturas();
            TelrevanApplication.getApplication().CleanDependientes();
            TelrevanApplication.getApplication().CleanCategorias();
            TelrevanApplication.getApplication().CleanBanners();
            TelrevanApplication.getApplication().CleanItemsProveedores();
            TelrevanApplication.getApplication().CleanPlanesVehiculo();
            TelrevanApplication.getApplication().CleanProvinciaProvVehiculo();
            TelrevanApplication.getApplication().CleanProvinciaProvSalud();
            TelrevanApplication.getApplication().CleanCiudadProvSalud();
            TelrevanApplication.getApplication().CleanCiudadProvVehiculo();
            if (!cleanCatalogos){
                TelrevanApplication.getApplication().CleanProvincias();
                TelrevanApplication.getApplication().CleanCiudades();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the vehicle-plan table, then inserts each plan; a failure part way leaves only the
     * earlier plans.
     */
    public static void savePlanesVehiculos(List<PlanVehiculo> planesVehiculos){
        try {
            TelrevanApplication.getApplication().CleanPlanesVehiculo();
            for (PlanVehiculo planVehiculo : planesVehiculos){
                TelrevanApplication.getApplication().getmPlanesVehiculosDao().create(planVehiculo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the plan only when no row has the same matricula and codigoPoliza, so repeated saves
     * of one plate and policy leave a single row. An existing row is not updated with the new
     * values.
     */
    public static void savePlanVehiculo(PlanVehiculo planVehiculo){
        try {
            List<PlanVehiculo> pvList = TelrevanApplication.getApplication().getmPlanesVehiculosDao()
                    .queryBuilder().where().eq("matricula", planVehiculo.getMatricula()).and().eq("codigoPoliza", planVehiculo.getCodigoPoliza()).query();
            if (pvList.isEmpty()){
                TelrevanApplication.getApplication().getmPlanesVehiculosDao().create(planVehiculo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the vehicle-plan table has no row or the query fails.
     */
    public static boolean isPlanesVehiculoTableEmpty(){
        try {
            return TelrevanApplication.getApplication().getmPlanesVehiculosDao()
                    .queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Loads every vehicle plan and returns true when there are fewer than 15 rows (14 gives true,
     * 15 gives false). Also returns true on error.
     */
    public static boolean hayMenosDeQuincePlacas(){
        try {
            List<PlanVehiculo> lp = TelrevanApplication.getApplication().getmPlanesVehiculosDao()
                    .queryForAll();

            return lp.size() < 15;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * All vehicle plans, unordered; an empty list on SQLException.
     */
    public static List<PlanVehiculo> getPlanesVehiculoFromDatabase(){
        List<PlanVehiculo> planesVehiculos =  new ArrayList<>();
        try {
            planesVehiculos = TelrevanApplication.getApplication().getmPlanesVehiculosDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return planesVehiculos;
    }

    /**
     * Plans sorted by matricula ascending. If that query fails, it falls back to the unordered
     * getPlanesVehiculoFromDatabase, which itself returns an empty list on failure.
     */
    public static List<PlanVehiculo> getPlanesVehiculoFromDatabaseOrdered(){
        List<PlanVehiculo> planesVehiculos =  new ArrayList<>();
        try {
            planesVehiculos = TelrevanApplication.getApplication().getmPlanesVehiculosDao()
                    .queryBuilder().orderBy("matricula", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            planesVehiculos = getPlanesVehiculoFromDatabase();
        }
        return planesVehiculos;
    }

    /**
     * True when the category table has no row or the query fails.
     */
    public static boolean isCategoriasTableEmpty(){
        try {
            return TelrevanApplication.getApplication().getmCategoriaDao()
                    .queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * All categories; an empty list on SQLException.
     */
    public static List<Categoria> getCategoriasFromDatabase(){
        List<Categoria> categorias =  new ArrayList<>();
        try {
            categorias = TelrevanApplication.getApplication().getmCategoriaDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categorias;
    }

    /**
     * With a valid token, returns the cities whose nombreCiu starts with it, in name order ("Qui"
     * becomes "Qui%", which matches Quito). Otherwise returns all cities through getTodasCiudades,
     * which can give null. No Guayaquil/Quito reordering is applied here. Returns an empty list on
     * SQLException.
     */
    public static List<Ciudad> getCiudadesPorToken(String token){
        List<Ciudad> ciudades;
        try {
            if (Utils.isValidField(token)){
                String lToken = token+"%";
                ciudades = TelrevanApplication.getApplication().getmCiudadDao()
                        .queryBuilder().orderBy("nombreCiu", true).where().like("nombreCiu",lToken).query();
            }
            else
                ciudades = getTodasCiudades();
        } catch (SQLException e) {
            e.printStackTrace();
            ciudades = new ArrayList<>();
        }
        return ciudades;
    }

    /**
     * Banners whose seccion matches; an empty list on error.
     */
    public static List<Banner> getBannersPorSeccion(String seccion){
        List<Banner> banner = new ArrayList<>();
        try {
            banner = TelrevanApplication.getApplication().getmBannerDao()
                    .queryBuilder().where().eq("seccion",seccion).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return banner;
    }

    /**
     * Clears the banner table, then inserts each banner.
     */
    public static void saveBanners(List<Banner> banners){
        try {
            TelrevanApplication.getApplication().CleanBanners();
            for (Banner b : banners){
                TelrevanApplication.getApplication().getmBannerDao().create(b);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * URL of the first banner of the section. When the section has none, get(0) throws
     * IndexOutOfBoundsException, which the broad catch turns into "".
     */
    public static String getUrlBannerFromSection(String seccion){
        String url;
        try {
            List<Banner> banners = getBannersPorSeccion(seccion);
            url = banners.get(0).getUrlbanner();
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        return url;
    }

    /**
     * True when the banner table has no row or the query fails.
     */
    public static boolean isBannersTableEmpty(){
        try {
            return TelrevanApplication.getApplication().getmBannerDao()
                    .queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears the provider item table, then inserts each item.
     */
    public static void saveItemsProveedores(List<ItemProveedores> providers){
        try {
            TelrevanApplication.getApplication().CleanItemsProveedores();
            for (ItemProveedores itp : providers){
                TelrevanApplication.getApplication().getmItemProveedoresDao().create(itp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All provider items. Both an error and a null query result end as an empty list.
     */
    public static List<ItemProveedores> getItemsProveedoresFromDatabase() {
        List<ItemProveedores> providers = new ArrayList<>();
        try {
            providers = TelrevanApplication.getApplication().getmItemProveedoresDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return providers != null ? providers : new ArrayList<ItemProveedores>();
    }

    /**
     * Clears the provider item table without inserting anything; errors are only printed.
     */
    public static void cleanItemsProveedores(){
        try {
            TelrevanApplication.getApplication().CleanItemsProveedores();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the vehicle claim table, then inserts each claim.
     */
    public static void saveReclamosVehiculo(List<ReclamoVehiculo> reclamosVehiculos){
        try {
            TelrevanApplication.getApplication().CleanReclamosVehiculo();
            for (ReclamoVehiculo rvh : reclamosVehiculos){
                TelrevanApplication.getApplication().getmReclamoVehiculoDao().create(rvh);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All vehicle claims; a new empty list on SQLException.
     */
    public static List<ReclamoVehiculo> getReclamosVehiculoFromDatabase() {
        try {
            return TelrevanApplication.getApplication().getmReclamoVehiculoDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
