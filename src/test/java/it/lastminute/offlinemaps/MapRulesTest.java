/*
 * Tests the map's pure rules: predefined and style-derived bounds, coordinate gathering,
 * inside/outside checks against an area, serializing a style, and carrying POIs and itineraries
 * through fragment arguments. Models are built from single-quoted JSON through MapHost.parse, so
 * the keys in these strings are the models' field names.
 */
package it.lastminute.offlinemaps;

import android.os.Bundle;
import android.os.Parcel;

import com.fenlara.m2acore.maps.business.MapPOIsCoordsBusiness;
import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMMapBounds;
import com.fenlara.m2acore.maps.models.LMMapDatas;
import com.fenlara.m2acore.maps.models.LMMapStyle;
import com.fenlara.m2acore.maps.models.LMPoiCoord;
import com.fenlara.m2acore.maps.models.LMPoiItem;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import it.lastminute.offlinemaps.business.OffMapLatLngBusiness;
import it.lastminute.offlinemaps.fragments.OfflineMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    /**
     * A one-degree square: latitudes 40 to 41, longitudes 10 to 11.
     */
    private static final LatLngBounds AREA = new LatLngBounds.Builder()
            .include(new LatLng(40, 10)).include(new LatLng(41, 11)).build();

    /**
     * Takes sides as south, west, north, east and builds from the north-west and south-east
     * corners; box(39, 10, 41, 11) is the area plus one degree further south.
     */
    private static LatLngBounds box(double south, double west, double north, double east) {
        return new LatLngBounds.Builder().include(new LatLng(north, west)).include(new LatLng(south, east)).build();
    }

    @Test
    public void predefinedAreasSpanTheirCorners() {
        LatLngBounds lucca = M2AOfflineConstants.getLuccaBounds();
        // A delta of 0 means the constants must match to the last digit.
        assertEquals(43.857224383229266, lucca.getLatNorth(), 0);
        assertEquals(10.491722067446972, lucca.getLonWest(), 0);
        LatLngBounds london = M2AOfflineConstants.getLondonBounds();
        assertEquals(51.260966, london.getLatSouth(), 0);
        assertEquals(-0.546575, london.getLonWest(), 0);
        assertEquals(0.277399, london.getLonEast(), 0);
        LatLngBounds kukko = M2AOfflineConstants.getMonteKukkoBounds();
        assertEquals(43.479880, kukko.getLatNorth(), 0);
        assertEquals(12.862244, kukko.getLonEast(), 0);
    }

    @Test
    public void styleBoundsComeFromItsCornersOrItsRegionBoundsKey() {
        // Left-top gives north and west, right-bottom gives south and east.
        LMMapBounds bounds = LMMapStyle.Builder.build("{'leftTopCornerLatitude':'44','leftTopCornerLongitude':'9',"
                + "'rightBottomCornerLatitude':'43','rightBottomCornerLongitude':'10'}").getRegionBounds();
        assertEquals(44, bounds.getLatNorth(), 0);
        assertEquals(9, bounds.getLonWest(), 0);
        assertEquals(43, bounds.getLatSouth(), 0);
        assertEquals(10, bounds.getLonEast(), 0);

        // One corner coordinate missing gives no bounds at all, not partial ones.
        assertFalse(LMMapStyle.Builder.build("{'leftTopCornerLatitude':'44','leftTopCornerLongitude':'9',"
                + "'rightBottomCornerLatitude':'43'}").hasRegionBounds());
        // With no corner keys the bounds come straight from the regionBounds object.
        LMMapBounds keyed = LMMapStyle.Builder.build("{'regionBounds':{'latNorth':5,'latSouth':4,'lonEast':3,'lonWest':2}}")
                .getRegionBounds();
        assertEquals(5, keyed.getLatNorth(), 0);
        assertEquals(2, keyed.getLonWest(), 0);
    }

    @Test
    public void coordinatesGatherEveryPoiThenEveryItineraryPointSkippingNullLists() {
        ArrayList<LMPoiItem> pois = MapHost.parse("[{'latitude':'1','longitude':'2'}]",
                new TypeToken<ArrayList<LMPoiItem>>() { }.getType());
        // Itinerary points are JSON numbers, unlike POI coordinates, because LMPoiCoord holds
        // doubles.
        ArrayList<LMItineraryItem> lines = MapHost.parse("[{'pointList':[{'latitude':3,'longitude':4},"
                + "{'latitude':5,'longitude':6}]}]", new TypeToken<ArrayList<LMItineraryItem>>() { }.getType());

        ArrayList<LMPoiCoord> coords = MapPOIsCoordsBusiness.retrievePOIsAndItinerariesCoordinates(pois, lines);
        // One POI plus two itinerary points; index 0 is the POI and index 2 the last itinerary
        // point, so POIs come first.
        assertEquals(3, coords.size());
        assertEquals(1, coords.get(0).latitude, 0);
        assertEquals(6, coords.get(2).longitude, 0);
        // The null POI list is skipped, leaving only the two itinerary points.
        assertEquals(2, MapPOIsCoordsBusiness.retrievePOIsAndItinerariesCoordinates(null, lines).size());
        assertTrue(MapPOIsCoordsBusiness.retrievePOIsAndItinerariesCoordinates(null, null).isEmpty());
    }

    @Test
    public void aPointOnTheEdgeIsInsideAndOnePastAnySideIsOutside() {
        // Both corners count as inside, so every edge is inclusive.
        assertFalse(OffMapLatLngBusiness.isActualLocationOutsideBounds(40, 10, AREA));
        assertFalse(OffMapLatLngBusiness.isActualLocationOutsideBounds(41, 11, AREA));
        // In turn 0.01 past the north, south, east and west edges, each with the other coordinate
        // mid-area.
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(41.01, 10.5, AREA));
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(39.99, 10.5, AREA));
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(40.5, 11.01, AREA));
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(40.5, 9.99, AREA));
    }

    @Test
    public void aViewIsOutsideOnlyOnceItWhollyPassesASide() {
        // A view covering the whole area, and one overlapping its north-east part, are both still
        // inside.
        assertFalse(OffMapLatLngBusiness.isActualLocationOutsideBounds(box(39, 10, 41, 11), AREA));
        assertFalse(OffMapLatLngBusiness.isActualLocationOutsideBounds(box(40.5, 10.5, 42, 12), AREA));
        // Each of these lies wholly beyond one side; here the view's south edge 41.1 is above the
        // area's north edge 41.
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(box(41.1, 10, 42, 11), AREA));
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(box(38, 10, 39.9, 11), AREA));
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(box(40, 11.1, 41, 12), AREA));
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(box(40, 8, 41, 9.9), AREA));
    }

    @Test
    public void aStyleWithAZoomCanBeSerialized() throws Exception {
        LMMapStyle style = LMMapStyle.Builder.build("{'zoom':{'@text':'12','@degrees':'30'}}");
        // writeObject throws NotSerializableException if any object reachable from the style, the
        // nested zoom included, is not Serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(style);
    }

    @Test
    public void poisAndItinerariesSurviveTheFragmentArgumentsParcel() {
        ArrayList<LMPoiItem> pois = MapHost.parse("[{'myId':'p','title':'T','image':'i','popupImage':'q',"
                + "'favourite':true,'latitude':'1.5','longitude':'2.5'}]", new TypeToken<ArrayList<LMPoiItem>>() { }.getType());
        ArrayList<LMItineraryItem> lines = MapHost.parse("[{'color':'00FF00','thickness':3,'pointList':"
                + "[{'latitude':3,'longitude':4}]}]", new TypeToken<ArrayList<LMItineraryItem>>() { }.getType());
        // newInstance puts the lists and the selected key in the arguments Bundle; the rest of the
        // test sends that Bundle through a Parcel and back.
        Bundle args = OfflineMapFragment.newInstance(new LMMapDatas(pois, lines, "p"), "{}").getArguments();

        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        // Rewind so reading starts at the first byte written.
        parcel.setDataPosition(0);
        Bundle copy = Bundle.CREATOR.createFromParcel(parcel);
        // Gives the Bundle a class loader that can find the model classes when it unparcels them.
        copy.setClassLoader(LMPoiItem.class.getClassLoader());
        LMPoiItem poi = copy.<LMPoiItem>getParcelableArrayList("arg_pois").get(0);
        LMItineraryItem line = copy.<LMItineraryItem>getParcelableArrayList("arg_itineraries").get(0);
        assertEquals("p", poi.getMyId());
        assertEquals("q", poi.getPopupImage());
        assertTrue(poi.isFavourite());
        // The string "2.5" survives the parcel and still parses.
        assertEquals(2.5, poi.getLongitudeD(), 0);
        assertEquals("00FF00", line.color);
        assertEquals(3f, line.thickness, 0);
        assertEquals(4, line.getPointList().get(0).longitude, 0);
        assertEquals("p", copy.getString("arg_selected_poi"));
    }
}
