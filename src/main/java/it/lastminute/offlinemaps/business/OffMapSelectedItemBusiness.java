/*
 * Concrete subclass of MapSelectedItemBusiness for this package, adding no members of its own.
 */
package it.lastminute.offlinemaps.business;

import com.fenlara.m2acore.maps.business.MapSelectedItemBusiness;

public class OffMapSelectedItemBusiness extends MapSelectedItemBusiness {
}
