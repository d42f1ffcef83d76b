/*
 * Static helpers turn org.json objects from remote services into the app's entity objects: health
 * plans, dependants, vehicle policies, providers, alerts, banners, reimbursements and the Goctors
 * appointment lists. Most mappers copy a key only when has() reports it, then print and swallow
 * any JSONException. They return whatever was filled before the failure. Two mappers return
 * nothing and instead write the built entity through a DAO taken from the TelrevanApplication
 * singleton. The list builders near the end read "result", hand each element to a private per-item
 * builder and let JSONException reach the caller, so one bad element fails the whole list.
 */
package com.telrevan.telrevan.utils;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.alertas.entities.ItemAlerta;
import com.telrevan.telrevan.alertas.entities.ItemListaAlerta;
import com.telrevan.telrevan.citas.entities.AseguradoraGoctors;
import com.telrevan.telrevan.citas.entities.EspecialidadGoctors;
import com.telrevan.telrevan.citas.entities.PacienteGoctors;
import com.telrevan.telrevan.citas.entities.PrestadorGoctors;
import com.telrevan.telrevan.citas.entities.ProfesionalGoctors;
import com.telrevan.telrevan.citas.entities.RazonVisitaGoctors;
import com.telrevan.telrevan.citas.entities.SucursalGoctors;
import com.telrevan.telrevan.citas.entities.TurnoGoctors;
import com.telrevan.telrevan.home.entities.Banner;
import com.telrevan.telrevan.planesSalud.entities.Beneficio;
import com.telrevan.telrevan.planesSalud.entities.Dependiente;
import com.telrevan.telrevan.planesSalud.entities.ItemCobertura;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.planesVehiculos.entities.Amparo;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.entities.Vehiculo;
import com.telrevan.telrevan.proveedoresSalud.entities.Categoria;
import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {
    /**
     * Builds one Dependiente from the shared keys, then saves one row per movement through the
     * dependant DAO. Nothing is returned, so the rows that create() stores are the method's only
     * output. If "movimientos" is absent, the dependant is built but never saved. The outer catch
     * wraps every step, so a JSONException in the third of five movements leaves the first two
     * saved and skips the rest.
     */
    public static void dependienteFromJsonObject(JSONObject jsonObject){
        Dependiente dependiente =new Dependiente();
        try {
            if(jsonObject.has("cedula")) dependiente.setCedula(jsonObject.getString("cedula"));
            if(jsonObject.has("nombre")) dependiente.setNombre(jsonObject.getString("nombre"));
            // The same text is parsed twice, once for the stored date and once as the input to the
            // age calculation, so both values always derive from one "fechaNacimiento" string.
            if(jsonObject.has("fechaNacimiento")){
                String fechaNacimiento=jsonObject.getString("fechaNacimiento");
                dependiente.setFechaNacimiento(Utils.parseDateNotZone(fechaNacimiento));
                dependiente.setEdad(Utils.calcularEdad(Utils.parseDateNotZone(fechaNacimiento)));
            }
            if(jsonObject.has("parentesco")) dependiente.setParentesco(jsonObject.getString("parentesco"));
            if(jsonObject.has("codigoParentesco")) dependiente.setCodigoParentesco(jsonObject.getString("codigoParentesco"));
            if(jsonObject.has("condicion")) dependiente.setCondicion(jsonObject.getString("condicion"));
            // The shared fields above must all be set before this point, because every saved row
            // carries them alongside its own movement data.
            if(jsonObject.has("movimientos")){

                // get() returns the raw value so "movimientos" can be either an array of movement
                // objects or a single object. Any other type, such as a string, a number or JSON
                // null, matches neither branch, and nothing is saved.
                Object objectMovimientos=jsonObject.get("movimientos");
                if(objectMovimientos instanceof JSONArray){
                    JSONArray jsonArray=(JSONArray)objectMovimientos;
                    // The same Dependiente instance is passed to create once per movement. The
                    // movement fields are cleared first, so a movement that lacks a key does not
                    // keep the value set by the previous movement. An empty array saves nothing.
                    for (int i=0;i<jsonArray.length();i++){
                        // getJSONObject throws if an element is not an object; the outer catch
                        // then ends the loop, and rows created for earlier elements stay saved.
                        JSONObject objectJsonObject=jsonArray.getJSONObject(i);
                        dependiente.setDescripcion(null);
                        dependiente.setFechaMovimiento(null);
                        dependiente.setEstado(null);
                        dependiente.setCodigoPlan(null);
                        if(objectJsonObject.has("descripcion"))dependiente.setDescripcion(objectJsonObject.getString("descripcion"));
                        if(objectJsonObject.has("fechaMovimiento"))dependiente.setFechaMovimiento(objectJsonObject.getString("fechaMovimiento"));
                        if(objectJsonObject.has("estado"))dependiente.setEstado(objectJsonObject.getString("estado"));
                        if(objectJsonObject.has("codigoPlan"))dependiente.setCodigoPlan(objectJsonObject.getString("codigoPlan"));
                        // A SQLException is caught here, inside the loop, so a failed insert costs
                        // only this movement and the loop carries on with the next one.
                        try {
                            TelrevanApplication.getApplication().getmDependienteDao().create(dependiente);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                }else if(objectMovimientos instanceof JSONObject){
                    // In the single-object form the instance is new and has had no movement fields
                    // set yet, so no reset is needed, and exactly one row is created.
                    JSONObject objectJsonObject=(JSONObject) objectMovimientos;
                    if(objectJsonObject.has("descripcion"))dependiente.setDescripcion(objectJsonObject.getString("descripcion"));
                    if(objectJsonObject.has("fechaMovimiento"))dependiente.setFechaMovimiento(objectJsonObject.getString("fechaMovimiento"));
                    if(objectJsonObject.has("estado"))dependiente.setEstado(objectJsonObject.getString("estado"));
                    if(objectJsonObject.has("codigoPlan"))dependiente.setCodigoPlan(objectJsonObject.getString("codigoPlan"));
                    try {
                        TelrevanApplication.getApplication().getmDependienteDao().create(dependiente);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException raised while reading the shared keys means no row is saved at all,
            // because every create() call comes later in the same try.
            e.printStackTrace();
        }

    }
    /**
     * Builds a PlanSalud from one plan object plus the holder's identity passed in by the caller.
     * The four arguments are set before any JSON is read, so they are present on the returned plan
     * even when parsing stops early.
     */
    public static PlanSalud planSaludFromJsonObject(JSONObject jsonObject,String numeroCedulaArg,String nombreCompletoArg,String edadArg,String rucEmpresaArg) {
        PlanSalud planSalud=new PlanSalud();
        try {
            planSalud.setCedula(numeroCedulaArg);
            planSalud.setNombres(nombreCompletoArg);
            planSalud.setEdad(edadArg);
            planSalud.setRucEmpresa(rucEmpresaArg);
            if(jsonObject.has("codigoPlan")) planSalud.setCodigoPlan(jsonObject.getString("codigoPlan"));
            if(jsonObject.has("nombrePlan")) planSalud.setNombrePlan(jsonObject.getString("nombrePlan"));
            if(jsonObject.has("numeroPolizaPlan")) planSalud.setNumeroPolizaPlan(jsonObject.getString("numeroPolizaPlan"));
            if(jsonObject.has("categoriaPlan")) planSalud.setCategoriaPlan(jsonObject.getString("categoriaPlan"));
            if(jsonObject.has("deducible")) planSalud.setDeducible(jsonObject.getString("deducible"));
            if(jsonObject.has("aseguradora")) planSalud.setAseguradora(jsonObject.getString("aseguradora"));
            if(jsonObject.has("codigoAseguradora")) planSalud.setCodigoAseguradora(jsonObject.getString("codigoAseguradora"));
            if(jsonObject.has("nombreCortoAseguradora")) planSalud.setNombreCortoAseguradora(jsonObject.getString("nombreCortoAseguradora"));
            // This key is read after "categoriaPlan", so when both keys exist, the value of
            // "categoriaActual" is the one left in categoriaPlan.
            if(jsonObject.has("categoriaActual")) planSalud.setCategoriaPlan(jsonObject.getString("categoriaActual"));
            if(jsonObject.has("estadoPlan")) planSalud.setEstadoPlan(jsonObject.getString("estadoPlan"));
            if(jsonObject.has("condicion")) planSalud.setCondicion(jsonObject.getString("condicion"));
            if(jsonObject.has("tipoPlan")) planSalud.setTipoPlan(jsonObject.getString("tipoPlan"));
            if(jsonObject.has("vigenciaDesdePlan")) planSalud.setVigenciaDesdePlan(jsonObject.getString("vigenciaDesdePlan"));
            if(jsonObject.has("idPlan")) planSalud.setIdPlan(jsonObject.getString("idPlan"));

        } catch (JSONException e) {
            // The plan is still returned after a JSONException, holding the four arguments and
            // every key read before the failing one.
            e.printStackTrace();
        }
        return planSalud;
    }

    /**
     * Maps a policy object whose keys match the entity's field names. Only codigoAseguradora and
     * totalobjetos are read with getInt, so these two values must be numeric. For example, if
     * "codigoAseguradora" is "ABC", the exception stops the mapping, and the object comes back
     * with only codigoPoliza set.
     */
    public static PlanVehiculo planVehiculoFromJsonObject(JSONObject jsonObject){
        PlanVehiculo planVehiculo=new PlanVehiculo();
        try {
            if (jsonObject.has("codigoPoliza")) planVehiculo.setCodigoPoliza(jsonObject.getString("codigoPoliza"));
            if (jsonObject.has("codigoAseguradora")) planVehiculo.setCodigoAseguradora(jsonObject.getInt("codigoAseguradora"));
            if (jsonObject.has("aseguradora")) planVehiculo.setAseguradora(jsonObject.getString("aseguradora"));
            if (jsonObject.has("asegurado")) planVehiculo.setAsegurado(jsonObject.getString("asegurado"));
            if (jsonObject.has("ramoPoliza")) planVehiculo.setRamoPoliza(jsonObject.getString("ramoPoliza"));
            if (jsonObject.has("npoliza")) planVehiculo.setNpoliza(jsonObject.getString("npoliza"));
            if (jsonObject.has("coberturasPol")) planVehiculo.setCoberturasPol(jsonObject.getString("coberturasPol"));
            if (jsonObject.has("deduciblesPol")) planVehiculo.setDeduciblesPol(jsonObject.getString("deduciblesPol"));
            if (jsonObject.has("amparosAdicionalesPol")) planVehiculo.setAmparosAdicionalesPol(jsonObject.getString("amparosAdicionalesPol"));
            if (jsonObject.has("clausulasPol")) planVehiculo.setClausulasPol(jsonObject.getString("clausulasPol"));
            if (jsonObject.has("garantiasPol")) planVehiculo.setGarantiasPol(jsonObject.getString("garantiasPol"));
            if (jsonObject.has("fechaDesdePol")) planVehiculo.setFechaDesdePol(jsonObject.getString("fechaDesdePol"));
            if (jsonObject.has("fechaHastaPol")) planVehiculo.setFechaHastaPol(jsonObject.getString("fechaHastaPol"));
            // If this getInt throws, the only key left unread is "tipo", so the returned plan is
            // otherwise complete.
            if (jsonObject.has("totalobjetos")) planVehiculo.setTotalobjetos(jsonObject.getInt("totalobjetos"));
            if (jsonObject.has("tipo")) planVehiculo.setTipo(jsonObject.getString("tipo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planVehiculo;
    }
    /**
     * Fills the same PlanVehiculo type from a differently shaped object. Most policy keys here
     * carry a "Pol" suffix or a different name: "codigoFilPol" goes to codigoPoliza, "numeroPol"
     * to npoliza and "totalObjetosAseguradosPol" to totalobjetos. It also copies vehicle details,
     * such as "placa" into matricula, that planVehiculoFromJsonObject never sets.
     */
    public static PlanVehiculo planVehiculoFromJsonObjectLink(JSONObject jsonObject){
        PlanVehiculo planVehiculo=new PlanVehiculo();
        try {
            // "codigo" is read with getInt and comes first, so a non-numeric value stops the
            // mapping at once and the object is returned with no field set.
            if (jsonObject.has("codigo")) planVehiculo.setCodigo(jsonObject.getInt("codigo"));
            if (jsonObject.has("codigoFilPol")) planVehiculo.setCodigoPoliza(jsonObject.getString("codigoFilPol"));
            if (jsonObject.has("codigoAseguradoraPol")) planVehiculo.setCodigoAseguradora(jsonObject.getInt("codigoAseguradoraPol"));
            if (jsonObject.has("aseguradoraPol")) planVehiculo.setAseguradora(jsonObject.getString("aseguradoraPol"));
            if (jsonObject.has("aseguradoPol")) planVehiculo.setAsegurado(jsonObject.getString("aseguradoPol"));
            if (jsonObject.has("ramoPol")) planVehiculo.setRamoPoliza(jsonObject.getString("ramoPol"));
            if (jsonObject.has("numeroPol")) planVehiculo.setNpoliza(jsonObject.getString("numeroPol"));
            if (jsonObject.has("coberturasPol")) planVehiculo.setCoberturasPol(jsonObject.getString("coberturasPol"));
            if (jsonObject.has("deduciblesPol")) planVehiculo.setDeduciblesPol(jsonObject.getString("deduciblesPol"));
            if (jsonObject.has("clausulasPol")) planVehiculo.setClausulasPol(jsonObject.getString("clausulasPol"));
            if (jsonObject.has("garantiasPol")) planVehiculo.setGarantiasPol(jsonObject.getString("garantiasPol"));
            if (jsonObject.has("amparosAdicionalesPol")) planVehiculo.setAmparosAdicionalesPol(jsonObject.getString("amparosAdicionalesPol"));
            if (jsonObject.has("fechaDesdePol")) planVehiculo.setFechaDesdePol(jsonObject.getString("fechaDesdePol"));
            if (jsonObject.has("fechaHastaPol")) planVehiculo.setFechaHastaPol(jsonObject.getString("fechaHastaPol"));
            if (jsonObject.has("totalObjetosAseguradosPol")) planVehiculo.setTotalobjetos(jsonObject.getInt("totalObjetosAseguradosPol"));
            if (jsonObject.has("tipoPol")) planVehiculo.setTipo(jsonObject.getString("tipoPol"));
            if (jsonObject.has("placa")) planVehiculo.setMatricula(jsonObject.getString("placa"));
            if (jsonObject.has("marca")) planVehiculo.setMarca(jsonObject.getString("marca"));
            if (jsonObject.has("modelo")) planVehiculo.setModelo(jsonObject.getString("modelo"));
            if (jsonObject.has("propietario")) planVehiculo.setPropietario(jsonObject.getString("propietario"));
            if (jsonObject.has("color")) planVehiculo.setColor(jsonObject.getString("color"));
            if (jsonObject.has("nombreCortoAseguradora")) planVehiculo.setNombreCortoAseguradora(jsonObject.getString("nombreCortoAseguradora"));
            if (jsonObject.has("anio")) planVehiculo.setAnio(jsonObject.getString("anio"));
            // Kept as a string here, as in datosVehiculo; no amount is converted to a number in
            // this class.
            if (jsonObject.has("valorAseguradoCascoVeh")) planVehiculo.setValorAseguradoCascoVeh(jsonObject.getString("valorAseguradoCascoVeh"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planVehiculo;
    }
    /**
     * Maps a vehicle object whose keys all end in "Veh", except "codigoFilPol", the key that
     * planVehiculoFromJsonObjectLink stores as codigoPoliza. The vehicle is returned even after a
     * failed read, with every field before the failing key set.
     */
    public static Vehiculo datosVehiculo(JSONObject jsonObject){
        Vehiculo vehiculo=new Vehiculo();
        try {
            if (jsonObject.has("codigoFilPol")) vehiculo.setCodigoFilPol(jsonObject.getString("codigoFilPol"));
            if (jsonObject.has("propietarioVeh")) vehiculo.setPropietarioVeh(jsonObject.getString("propietarioVeh"));
            if (jsonObject.has("identificacionPropietarioVeh")) vehiculo.setIdentificacionPropietarioVeh(jsonObject.getString("identificacionPropietarioVeh"));
            if (jsonObject.has("telefonoPropietarioVeh")) vehiculo.setTelefonoPropietarioVeh(jsonObject.getString("telefonoPropietarioVeh"));
            if (jsonObject.has("direccionPropietarioVeh")) vehiculo.setDireccionPropietarioVeh(jsonObject.getString("direccionPropietarioVeh"));
            // "itemVeh" is the only value read as an int, so it is the only key here whose type
            // can stop the mapping part way through; the insured values below stay as the received
            // text.
            if (jsonObject.has("itemVeh")) vehiculo.setItemVeh(jsonObject.getInt("itemVeh"));
            if (jsonObject.has("placaVeh")) vehiculo.setPlacaVeh(jsonObject.getString("placaVeh"));
            if (jsonObject.has("marcaVeh")) vehiculo.setMarcaVeh(jsonObject.getString("marcaVeh"));
            if (jsonObject.has("modeloVeh")) vehiculo.setModeloVeh(jsonObject.getString("modeloVeh"));
            if (jsonObject.has("anioVeh")) vehiculo.setAnioVeh(jsonObject.getString("anioVeh"));
            if (jsonObject.has("motorVeh")) vehiculo.setMotorVeh(jsonObject.getString("motorVeh"));
            if (jsonObject.has("chasisVeh")) vehiculo.setChasisVeh(jsonObject.getString("chasisVeh"));
            if (jsonObject.has("fechaRegistroVeh")) vehiculo.setFechaRegistroVeh(jsonObject.getString("fechaRegistroVeh"));
            if (jsonObject.has("ciudadVeh")) vehiculo.setCiudadVeh(jsonObject.getString("ciudadVeh"));
            if (jsonObject.has("colorVeh")) vehiculo.setColorVeh(jsonObject.getString("colorVeh"));
            if (jsonObject.has("valorAseguradoCascoVeh")) vehiculo.setValorAseguradoCascoVeh(jsonObject.getString("valorAseguradoCascoVeh"));
            if (jsonObject.has("valorAseguradoExtrasVeh")) vehiculo.setValorAseguradoExtrasVeh(jsonObject.getString("valorAseguradoExtrasVeh"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vehiculo;
    }
    /**
     * Maps one coverage entry. The numeric code is read first, so if it fails, the description is
     * left unset as well.
     */
    public static Amparo amparoFromJsonObject(JSONObject jsonObject){
        Amparo amparo=new Amparo();
        try {
            if (jsonObject.has("codigoAmparo")) amparo.setCodigoAmparo(jsonObject.getInt("codigoAmparo"));
            if (jsonObject.has("descripcionAmparo")) amparo.setDescripcionAmparo(jsonObject.getString("descripcionAmparo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return amparo;
    }
    /**
     * Every value, including "indice", is kept as a string. The object is returned even if a read
     * fails part way.
     */
    public static Beneficio beneficioFromJsonObject(JSONObject jsonObject){
        Beneficio beneficio=new Beneficio();
        try {
            if (jsonObject.has("codigo")) beneficio.setCodigo(jsonObject.getString("codigo"));
            if (jsonObject.has("mensaje")) beneficio.setMensaje(jsonObject.getString("mensaje"));
            if (jsonObject.has("titulo")) beneficio.setTitulo(jsonObject.getString("titulo"));
            if (jsonObject.has("descripcion")) beneficio.setDescripcion(jsonObject.getString("descripcion"));
            if (jsonObject.has("indice")) beneficio.setIndice(jsonObject.getString("indice"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beneficio;
    }

    /**
     * Persists one Categoria through the category DAO instead of returning it. create() follows
     * all the reads inside the same try, so a JSONException, for example a non-numeric "id", means
     * nothing is saved. A SQLException is printed and the method returns normally, so the caller
     * cannot tell whether the row was written.
     */
    public static void categoriaFromJsonObject(JSONObject jsonObject){
        Categoria categoria=new Categoria();
        try {
            // "id" comes from the payload rather than being generated, so the stored row keeps the
            // server's identifier.
            if (jsonObject.has("id")) categoria.setId(jsonObject.getInt("id"));
            if (jsonObject.has("codigo_categoria")) categoria.setCodigo_categoria(jsonObject.getString("codigo_categoria"));
            if (jsonObject.has("nombre_categoria")) categoria.setNombre_categoria(jsonObject.getString("nombre_categoria"));
            if (jsonObject.has("tipo")) categoria.setTipo(jsonObject.getString("tipo"));
            try {
                TelrevanApplication.getApplication().getmCategoriaDao().create(categoria);
            } catch (SQLException e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps one provider entry. Coordinates, phone numbers and schedules all stay as strings, so
     * any numeric use of latitud and longitud needs parsing by the caller.
     */
    public static ItemProveedores itemProveedoresFromJsonObject(JSONObject jsonObject){
        ItemProveedores itemProveedores=new ItemProveedores();
        try {
            if (jsonObject.has("codigo_proveedor")) itemProveedores.setCodigo_proveedor(jsonObject.getString("codigo_proveedor"));
            if (jsonObject.has("nombre_proveedor")) itemProveedores.setNombre_proveedor(jsonObject.getString("nombre_proveedor"));
            if (jsonObject.has("ciudad")) itemProveedores.setCiudad(jsonObject.getString("ciudad"));
            if (jsonObject.has("provincia")) itemProveedores.setProvincia(jsonObject.getString("provincia"));
            if (jsonObject.has("telefonoprincipal")) itemProveedores.setTelefonoprincipal(jsonObject.getString("telefonoprincipal"));
            if (jsonObject.has("direccion")) itemProveedores.setDireccion(jsonObject.getString("direccion"));
            if (jsonObject.has("otroscontactos")) itemProveedores.setOtroscontactos(jsonObject.getString("otroscontactos"));
            if (jsonObject.has("horarios")) itemProveedores.setHorarios(jsonObject.getString("horarios"));
            if (jsonObject.has("latitud")) itemProveedores.setLatitud(jsonObject.getString("latitud"));
            if (jsonObject.has("longitud")) itemProveedores.setLongitud(jsonObject.getString("longitud"));
            if (jsonObject.has("tipo_proveedor")) itemProveedores.setTipo_proveedor(jsonObject.getString("tipo_proveedor"));
            if (jsonObject.has("estado")) itemProveedores.setEstado(jsonObject.getString("estado"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemProveedores;
    }

    /**
     * Maps one coverage line; "monto" is kept as the received text rather than as a number.
     */
    public static ItemCobertura itemCoberturaFromJsonObject(JSONObject jsonObject) {
        ItemCobertura itemCobertura=new ItemCobertura();
        try {
            if (jsonObject.has("indice")) itemCobertura.setIndice(jsonObject.getString("indice"));
            if (jsonObject.has("monto")) itemCobertura.setMonto(jsonObject.getString("monto"));
            if (jsonObject.has("titulo")) itemCobertura.setTitulo(jsonObject.getString("titulo"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemCobertura;
    }

    /**
     * Maps a full alert. "id" is the only int and is read first, so a non-numeric id leaves every
     * other field unset.
     */
    public static ItemAlerta itemAlertaFromJsonObject(JSONObject jsonObject) {
        ItemAlerta itemAlerta=new ItemAlerta();
        try {

            if (jsonObject.has("id")) itemAlerta.setId(jsonObject.getInt("id"));
            if (jsonObject.has("codigo")) itemAlerta.setCodigo(jsonObject.getString("codigo"));
            if (jsonObject.has("tipo")) itemAlerta.setTipo(jsonObject.getString("tipo"));
            if (jsonObject.has("subtipo")) itemAlerta.setSubtipo(jsonObject.getString("subtipo"));
            if (jsonObject.has("aseguradora")) itemAlerta.setAseguradora(jsonObject.getString("aseguradora"));
            if (jsonObject.has("proveedor")) itemAlerta.setProveedor(jsonObject.getString("proveedor"));
            if (jsonObject.has("estadoprogramado")) itemAlerta.setEstadoprogramado(jsonObject.getString("estadoprogramado"));
            if (jsonObject.has("fechayhora")) itemAlerta.setFechayhora(jsonObject.getString("fechayhora"));
            if (jsonObject.has("ciudades")) itemAlerta.setCiudades(jsonObject.getString("ciudades"));
            if (jsonObject.has("alcance")) itemAlerta.setAlcance(jsonObject.getString("alcance"));
            if (jsonObject.has("genero")) itemAlerta.setGenero(jsonObject.getString("genero"));
            if (jsonObject.has("rangodesde")) itemAlerta.setRangodesde(jsonObject.getString("rangodesde"));
            if (jsonObject.has("rangohasta")) itemAlerta.setRangohasta(jsonObject.getString("rangohasta"));
            if (jsonObject.has("tipoaseguradora")) itemAlerta.setTipoaseguradora(jsonObject.getString("tipoaseguradora"));
            if (jsonObject.has("imagen")) itemAlerta.setImagen(jsonObject.getString("imagen"));
            if (jsonObject.has("titulo")) itemAlerta.setTitulo(jsonObject.getString("titulo"));
            if (jsonObject.has("descripcioncorta")) itemAlerta.setDescripcioncorta(jsonObject.getString("descripcioncorta"));
            if (jsonObject.has("descripcionlarga")) itemAlerta.setDescripcionlarga(jsonObject.getString("descripcionlarga"));
            // Both spellings of the long-description key are accepted. This check runs second, so
            // when a payload carries both, the camel-case value is the one kept.
            if (jsonObject.has("descripcionLarga")) itemAlerta.setDescripcionlarga(jsonObject.getString("descripcionLarga"));
            if (jsonObject.has("logo")) itemAlerta.setLogo(jsonObject.getString("logo"));
            if (jsonObject.has("estadonotificacion")) itemAlerta.setEstadonotificacion(jsonObject.getString("estadonotificacion"));
            if (jsonObject.has("fechaactualizacion")) itemAlerta.setFechaactualizacion(jsonObject.getString("fechaactualizacion"));
            if (jsonObject.has("accionboton1")) itemAlerta.setAccionboton1(jsonObject.getString("accionboton1"));
            if (jsonObject.has("acciontipo1")) itemAlerta.setAcciontipo1(jsonObject.getString("acciontipo1"));
            if (jsonObject.has("accion1")) itemAlerta.setAccion1(jsonObject.getString("accion1"));
            if (jsonObject.has("accionboton2")) itemAlerta.setAccionboton2(jsonObject.getString("accionboton2"));
            if (jsonObject.has("acciontipo2")) itemAlerta.setAcciontipo2(jsonObject.getString("acciontipo2"));
            if (jsonObject.has("accion2")) itemAlerta.setAccion2(jsonObject.getString("accion2"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemAlerta;
    }
    /**
     * Maps an entry of the alert list. "id_notificaciones" is kept as a string, whereas
     * itemAlertaFromJsonObject reads its "id" as an int.
     */
    public static ItemListaAlerta itemListaAlertaFromJsonObject(JSONObject jsonObject) {
        ItemListaAlerta itemAlerta=new ItemListaAlerta();
        try {
            if (jsonObject.has("id_notificaciones")) itemAlerta.setId_notificaciones(jsonObject.getString("id_notificaciones"));
            if (jsonObject.has("titulo")) itemAlerta.setTitulo(jsonObject.getString("titulo"));
            if (jsonObject.has("descripcion")) itemAlerta.setDescripcion(jsonObject.getString("descripcion"));
            if (jsonObject.has("imagen")) itemAlerta.setImagen(jsonObject.getString("imagen"));
            if (jsonObject.has("fecha")) itemAlerta.setFecha(jsonObject.getString("fecha"));
            if (jsonObject.has("logo")) itemAlerta.setLogo(jsonObject.getString("logo"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemAlerta;
    }

    /**
     * A banner carries only its section and image address; a missing key leaves that field unset.
     */
    public static Banner bannerFromJsonObject(JSONObject jsonObject) {
        Banner banner=new Banner();
        try {
            if (jsonObject.has("seccion")) banner.setSeccion(jsonObject.getString("seccion"));
            if (jsonObject.has("urlbanner")) banner.setUrlbanner(jsonObject.getString("urlbanner"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banner;
    }

    /**
     * Maps one reimbursement. Amounts and dates are all stored as strings exactly as received, so
     * no rounding or date parsing happens here.
     */
    public static Reembolso reembolsoFromJsonObject(JSONObject jsonObject) {
        Reembolso itemreembolso=new Reembolso();
        try {
            if (jsonObject.has("numero")) itemreembolso.setNumero(jsonObject.getString("numero"));
            if (jsonObject.has("dependiente")) itemreembolso.setDependiente(jsonObject.getString("dependiente"));
            if (jsonObject.has("incapacidad")) itemreembolso.setIncapacidad(jsonObject.getString("incapacidad"));
            if (jsonObject.has("valorPresentado")) itemreembolso.setValorPresentado(jsonObject.getString("valorPresentado"));
            if (jsonObject.has("valorPagado")) itemreembolso.setValorPagado(jsonObject.getString("valorPagado"));
            if (jsonObject.has("valorDeducible")) itemreembolso.setValorDeducible(jsonObject.getString("valorDeducible"));
            if (jsonObject.has("aseguradora")) itemreembolso.setAseguradora(jsonObject.getString("aseguradora"));
            if (jsonObject.has("numeroAseguradora")) itemreembolso.setNumeroAseguradora(jsonObject.getString("numeroAseguradora"));
            if (jsonObject.has("rutaArchivos")) itemreembolso.setRutaArchivos(jsonObject.getString("rutaArchivos"));
            if (jsonObject.has("ejecutivo")) itemreembolso.setEjecutivo(jsonObject.getString("ejecutivo"));
            if (jsonObject.has("fechaPresentacion")) itemreembolso.setFechaPresentacion(jsonObject.getString("fechaPresentacion"));
            if (jsonObject.has("estado")) itemreembolso.setEstado(jsonObject.getString("estado"));
            if (jsonObject.has("planAseguramiento")) itemreembolso.setPlanAseguramiento(jsonObject.getString("planAseguramiento"));
            if (jsonObject.has("fechaLiquidacion")) itemreembolso.setFechaLiquidacion(jsonObject.getString("fechaLiquidacion"));
            if (jsonObject.has("nombrePlanAseguramiento")) itemreembolso.setNombrePlanAseguramiento(jsonObject.getString("nombrePlanAseguramiento"));





        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemreembolso;
    }

    /**
     * Unlike the mappers above, this builder reads every key without has(). A missing or mistyped
     * key therefore throws JSONException up through prestadoresFromJsonObject to its caller.
     */
    private static PrestadorGoctors prestadorFromJsonObject(JSONObject jsonObject) throws JSONException {
        PrestadorGoctors prestadorGoctors = new PrestadorGoctors();

        prestadorGoctors.setId(jsonObject.getInt("id"));
        prestadorGoctors.setBaseLegalName(jsonObject.getString("baseLegalName"));
        prestadorGoctors.setBaseLegalAddress(jsonObject.getString("baseLegalAddress"));
        // "imageProfile" is treated as a path and prefixed with the logos' host. The concatenation
        // adds no separator, so a value without a leading slash yields a malformed address.
        prestadorGoctors.setImageProfile(Utils.URL_IMAGENES_GOCTORS +
                jsonObject.getString("imageProfile"));

        return prestadorGoctors;
    }

    /**
     * Expects an object whose "result" is an array, and builds one PrestadorGoctors per element in
     * array order. An empty array gives an empty list. A missing "result" or a non-object element
     * throws, and no partial list is returned.
     */
    public static List<PrestadorGoctors> prestadoresFromJsonObject(JSONObject jsonObject)
            throws JSONException {

        JSONArray array = jsonObject.getJSONArray("result");

        List<PrestadorGoctors> prestadoresGoctors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            prestadoresGoctors.add(prestadorFromJsonObject(array.getJSONObject(i)));
        }

        return prestadoresGoctors;
    }

    /**
     * Needs both "id" and "medicalCenterName"; any other keys in the element are ignored.
     */
    private static SucursalGoctors sucursalFromJsonObject(JSONObject jsonObject) throws JSONException {
        SucursalGoctors sucursalGoctors = new SucursalGoctors();

        sucursalGoctors.setId(jsonObject.getInt("id"));
        sucursalGoctors.setMedicalCenterName(jsonObject.getString("medicalCenterName"));

        return sucursalGoctors;
    }

    /**
     * Follows the same "result" array contract as prestadoresFromJsonObject: elements are kept in
     * order, and the first bad element throws.
     */
    public static List<SucursalGoctors> sucursalesFromJsonObject(JSONObject jsonObject)
            throws JSONException {

        JSONArray array = jsonObject.getJSONArray("result");

        List<SucursalGoctors> sucursalesGoctors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            sucursalesGoctors.add(sucursalFromJsonObject(array.getJSONObject(i)));
        }

        return sucursalesGoctors;
    }

    /**
     * Reads only "id" and "description", and both are required.
     */
    private static EspecialidadGoctors especialidadFromJsonObject(JSONObject jsonObject) throws JSONException {
        EspecialidadGoctors especialidadGoctors = new EspecialidadGoctors();

        especialidadGoctors.setId(jsonObject.getInt("id"));
        especialidadGoctors.setDescription(jsonObject.getString("description"));

        return especialidadGoctors;
    }

    /**
     * One EspecialidadGoctors per "result" element, in order; an empty array gives an empty list.
     */
    public static List<EspecialidadGoctors> especialidadesFromJsonObject(JSONObject jsonObject)
            throws JSONException {

        JSONArray array = jsonObject.getJSONArray("result");

        List<EspecialidadGoctors> especialidadesGoctors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            especialidadesGoctors.add(especialidadFromJsonObject(array.getJSONObject(i)));
        }

        return especialidadesGoctors;
    }

    /**
     * Both ids are read with getInt, so a non-numeric value in either one throws.
     */
    private static ProfesionalGoctors profesionalFromJsonObject(JSONObject jsonObject) throws JSONException {
        ProfesionalGoctors profesionalGoctors = new ProfesionalGoctors();

        profesionalGoctors.setEmployeeId(jsonObject.getInt("employeeId"));
        profesionalGoctors.setBaseLegalEmployeeId(jsonObject.getInt("baseLegalEmployeeId"));
        profesionalGoctors.setFullName(jsonObject.getString("fullName"));

        return profesionalGoctors;
    }

    /**
     * Same contract as the other list builders; the list holds ProfesionalGoctors even though its
     * local name refers to specialities.
     */
    public static List<ProfesionalGoctors> profesionalesFromJsonObject(JSONObject jsonObject)
            throws JSONException {

        JSONArray array = jsonObject.getJSONArray("result");

        List<ProfesionalGoctors> especialidadesGoctors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            especialidadesGoctors.add(profesionalFromJsonObject(array.getJSONObject(i)));
        }

        return especialidadesGoctors;
    }

    /**
     * Visit reasons share the id-and-description shape of specialities, but are built into their
     * own type.
     */
    private static RazonVisitaGoctors razonVisitaFromJsonObject(JSONObject jsonObject) throws JSONException {
        RazonVisitaGoctors razonVisitaGoctors = new RazonVisitaGoctors();

        razonVisitaGoctors.setId(jsonObject.getInt("id"));
        razonVisitaGoctors.setDescription(jsonObject.getString("description"));

        return razonVisitaGoctors;
    }

    /**
     * One RazonVisitaGoctors per "result" element, in order; the first bad element aborts the
     * whole list.
     */
    public static List<RazonVisitaGoctors> razonesVisitaFromJsonObject(JSONObject jsonObject)
            throws JSONException {

        JSONArray array = jsonObject.getJSONArray("result");

        List<RazonVisitaGoctors> razonesVisitaGoctors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            razonesVisitaGoctors.add(razonVisitaFromJsonObject(array.getJSONObject(i)));
        }

        return razonesVisitaGoctors;
    }

    /**
     * The start and end of a turn are kept as the received strings, with no time parsing.
     */
    private static TurnoGoctors turnoFromJsonObject(JSONObject jsonObject) throws JSONException {
        TurnoGoctors turnoGoctors = new TurnoGoctors();

        turnoGoctors.setStartTurn(jsonObject.getString("startTurn"));
        turnoGoctors.setEndTurn(jsonObject.getString("endTurn"));

        return turnoGoctors;
    }

    /**
     * Here "result" holds groups, each with its own "turns" array, and the turns are flattened in
     * order into one list. For example, groups with 3 and 2 turns give a 5-element list, starting
     * with the first group's turns. A group without "turns" throws.
     */
    public static List<TurnoGoctors> turnosFromJsonObject(JSONObject jsonObject)
            throws JSONException {

        JSONArray array = jsonObject.getJSONArray("result");

        List<TurnoGoctors> turnosGoctors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Only the "turns" array of each group is read, so any other data on the group does
            // not reach the returned turns.
            JSONArray turnsArray = array.getJSONObject(i).getJSONArray("turns");
            for (int j = 0; j < turnsArray.length(); j++) {
                turnosGoctors.add(turnoFromJsonObject(turnsArray.getJSONObject(j)));
            }
        }

        return turnosGoctors;
    }

    /**
     * Builds one approved family member. Every key is required, including the boolean
     * "hasActivePolicy", so one incomplete member makes pacientesFromJsonObject throw.
     */
    private static PacienteGoctors pacienteFromJsonObject(JSONObject jsonObject) throws JSONException {
        PacienteGoctors pacienteGoctors = new PacienteGoctors();

        pacienteGoctors.setTutorId(jsonObject.getInt("userTutorId"));
        pacienteGoctors.setUserDependentName(jsonObject.getString("userDependentName"));
        pacienteGoctors.setFamilyBondName(jsonObject.getString("familyBondName"));
        pacienteGoctors.setUserDependentIdentity(jsonObject.getString("userDependentIdentity"));
        pacienteGoctors.setProfile(jsonObject.getString("profile"));
        pacienteGoctors.setStatus(jsonObject.getString("status"));
        // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other value
        // throws.
        pacienteGoctors.setHasActivePolicy(jsonObject.getBoolean("hasActivePolicy"));
        pacienteGoctors.setUserId(jsonObject.getInt("userId"));
        pacienteGoctors.setTutorId(jsonObject.getInt("tutorId"));
        pacienteGoctors.setFamilyBondId(jsonObject.getInt("familyBondId"));
        pacienteGoctors.setTypeOfLink(jsonObject.getString("typeOfLink"));
        pacienteGoctors.setChannel(jsonObject.getString("channel"));

        return pacienteGoctors;
    }

    /**
     * Returns the account holder first, followed by each approved family member. Here "result" is
     * an object, not an array. The holder is built from that object's own keys, so a successful
     * call always returns at least one element.
     */
    public static List<PacienteGoctors> pacientesFromJsonObject(JSONObject jsonObject)
            throws JSONException {

        // The parameter is reassigned, so every read below runs against the "result" object rather
        // than the response root.
        jsonObject = jsonObject.getJSONObject("result");
        PacienteGoctors pacienteGoctorsTutor = new PacienteGoctors();

        pacienteGoctorsTutor.setTutorId(0);
        // The full name is joined with a single space: name "A" and surname "B" give "A B".
        pacienteGoctorsTutor.setUserDependentName(jsonObject.getString("name") +
                " " + (jsonObject.getString("surname")));
        // The holder has no family bond, so the bond name and link type are empty and the bond and
        // tutor ids are 0. These values tell the holder apart from the members parsed below.
        pacienteGoctorsTutor.setFamilyBondName("");
        pacienteGoctorsTutor.setUserDependentIdentity(jsonObject.getString("identity"));
        // The profile image is stored as received; unlike prestadorFromJsonObject, no host prefix
        // is added.
        pacienteGoctorsTutor.setProfile(jsonObject.getString("imageProfile"));

        // "status" and "channel" are optional for the holder, while pacienteFromJsonObject
        // requires both for each member.
        if (jsonObject.has("status")) {
            pacienteGoctorsTutor.setStatus(jsonObject.getString("status"));
        }

        pacienteGoctorsTutor.setHasActivePolicy(jsonObject.getBoolean("hasActivePolicy"));
        pacienteGoctorsTutor.setUserId(jsonObject.getInt("id"));
        pacienteGoctorsTutor.setTutorId(0);
        pacienteGoctorsTutor.setFamilyBondId(0);
        pacienteGoctorsTutor.setTypeOfLink("");

        if (jsonObject.has("channel")) {
            pacienteGoctorsTutor.setChannel(jsonObject.getString("channel"));
        }

        // get() throws if the key is absent, so "approvedFamilyBond" must be present. Any
        // non-array value, such as JSON null or an object, is treated as an empty array, and the
        // list then holds only the holder.
        Object object = jsonObject.get("approvedFamilyBond");
        JSONArray array;

        if (object instanceof JSONArray) {
            array = (JSONArray) object;
        } else {
            array = new JSONArray();
        }

        List<PacienteGoctors> pacientesGoctors = new ArrayList<>();
        // The holder is added before the loop, so index 0 always refers to the account owner.
        pacientesGoctors.add(pacienteGoctorsTutor);

        for (int i = 0; i < array.length(); i++) {
            pacientesGoctors.add(pacienteFromJsonObject(array.getJSONObject(i)));
        }

        return pacientesGoctors;
    }

    /**
     * Needs "id", "healthInsurancePlanName" and "medicalInsuranceName". Every parsed insurer
     * starts unselected, whatever the payload says.
     */
    private static AseguradoraGoctors aseguradoraFromJsonObject(JSONObject jsonObject) throws JSONException {
        AseguradoraGoctors aseguradoraGoctors = new AseguradoraGoctors();

        aseguradoraGoctors.setId(jsonObject.getInt("id"));
        aseguradoraGoctors.setHealthInsurancePlanName(jsonObject.getString("healthInsurancePlanName"));
        aseguradoraGoctors.setMedicalInsuranceName(jsonObject.getString("medicalInsuranceName"));
        aseguradoraGoctors.setSelected(false);

        return aseguradoraGoctors;
    }

    /**
     * One AseguradoraGoctors per "result" element, in array order. Since each one starts
     * unselected, any selection must be made after this call returns.
     */
    public static List<AseguradoraGoctors> aseguradorasFromJsonObject(JSONObject jsonObject)
            throws JSONException {

        JSONArray array = jsonObject.getJSONArray("result");

        List<AseguradoraGoctors> aseguradorasGoctors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            aseguradorasGoctors.add(aseguradoraFromJsonObject(array.getJSONObject(i)));
        }

        return aseguradorasGoctors;
    }

}
