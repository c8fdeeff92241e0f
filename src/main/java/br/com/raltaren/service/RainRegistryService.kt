/*
 * Saves and reads rain registries through the DAO of RaltarenApplication.database, which must be
 * set before any call because every path uses !!. It also fetches one day's registry from the
 * authenticated API. Local lookups cover one day, between the bounds DateUtils derives from a
 * date. One overload folds those rows into per-pluviometer totals, and remote results reach a
 * RetrofitResponse listener asynchronously.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.constants.FlagStatusRegistry
import br.com.raltaren.resource.RainRegistry
import br.com.raltaren.resource.RegistryRainDateResource
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.RegistryRainApi
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.Transfer
import br.com.raltaren.vo.FilterRainDayPluviometer
import br.com.raltaren.vo.PluviometerRegistryRain
import java.util.Date

class RainRegistryService {

    /**
     * A null volume is stored as 0.0. A null id goes to insert, otherwise the row is updated, and
     * the same instance passed in is returned.
     */
    fun save(rainRegistry: RainRegistry):RainRegistry {
        if(rainRegistry.volume == null){
            rainRegistry.volume = 0.0
        }
        val rainRegistryDao = RaltarenApplication.database!!.rainRegistryDao()
        if(rainRegistry.id == null){
            rainRegistryDao.insert(rainRegistry)
        }
        else{
            rainRegistryDao.update(rainRegistry)
        }
        return rainRegistry
    }

    /**
     * Unlike the single save, this only inserts: volumes are not defaulted and rows with an id are
     * not routed to update.
     */
    fun save(rainRegistrys: List<RainRegistry>):List<RainRegistry> {
        RaltarenApplication.database!!.rainRegistryDao().insert(rainRegistrys)
        return rainRegistrys
    }

    fun findById(id:Long): RainRegistry? {
        return RaltarenApplication.database!!.rainRegistryDao().findById(id)
    }

    fun findByDate(date:Date): List<RainRegistry> {
        return RaltarenApplication
                .database!!
                .rainRegistryDao()
                .getAllByFilter(DateUtils.trunc(date),DateUtils.lastHour(date))
    }

    /**
     * Mutates and returns the given list: each entry adds the volume of every registry of that day
     * with the same idPluviometer, e.g. a null entry volume plus registries of 2.0 and 3.5 gives
     * 5.5. A null registry volume is written back to the registry as 0.0, and a null idPluviometer
     * in the list throws.
     */
    fun findByDate(date: Date,pluviometerRegistryRains:List<PluviometerRegistryRain>): List<PluviometerRegistryRain> {
        val registers = RaltarenApplication
                .database!!
                .rainRegistryDao()
                .getAllByFilter(DateUtils.trunc(date),DateUtils.lastHour(date))
        pluviometerRegistryRains.forEach {
            pluviometerRain -> registers?.forEach {
                register -> if(pluviometerRain.idPluviometer!! == register.idPluviometer){
                    if(register.volume == null) { register.volume = 0.0 }
                    if(pluviometerRain.volume != null){
                        pluviometerRain.volume = pluviometerRain.volume!! + register.volume!!
                    }
                    else{
                        pluviometerRain.volume = register.volume!!
                    }
                    // A null flag takes the registry's flag. N always replaces it, P replaces it
                    // unless it is S, and other values leave it, so S then P stays S while S then
                    // N becomes N. A null registry flag throws here.
                    if(pluviometerRain.flagStatus == null){
                        pluviometerRain.flagStatus = register.flagStatus!!
                    }
                    else if(FlagStatusRegistry.N.toString() == register.flagStatus)
                    {
                        pluviometerRain.flagStatus = register.flagStatus!!
                    }
                    else if(FlagStatusRegistry.P.toString() == register.flagStatus)
                        if(FlagStatusRegistry.S.toString() != pluviometerRain.flagStatus)
                            pluviometerRain.flagStatus = register.flagStatus!!
                }
            }
        }
        return pluviometerRegistryRains
    }

    /**
     * The date is sent as yyyy-MM-dd, and dtRegistry must not be null. An exception thrown by the
     * listener's success handler is caught and reported through onResponseError, in a new
     * Messenger holding it.
     */
    fun getRegistryRainDate(filter: FilterRainDayPluviometer, listener: RetrofitResponse<Transfer<RegistryRainDateResource>>) {
        val dtRegistry = DateUtils.format(filter.dtRegistry!!,"yyyy-MM-dd")
        APIClient()
                .createServiceAuth(RegistryRainApi::class.java)
                .getRegistryRainDate(filter.idPluviometer,dtRegistry)
                .enqueue(object : BaseCallback<Transfer<RegistryRainDateResource>>() {
                    override fun onSuccess(response:Transfer<RegistryRainDateResource>?) {
                        try {
                            listener.onResponseSuccess(response)
                        } catch (e: Exception) {
                            listener.onResponseError(Messenger().apply {
                                addException(e)
                            })
                        }
                    }

                    override fun onError(messenger: Messenger) {
                        listener.onResponseError(messenger)
                    }

                })
    }
}
