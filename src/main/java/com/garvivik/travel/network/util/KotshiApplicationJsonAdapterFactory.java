/*
 * Picks a Moshi JSON adapter for the app's network request and response classes. It compares the
 * requested type against a fixed list of classes and constructs the matching Kotshi adapter. Moshi
 * calls create for each type it needs an adapter for. This factory answers only unannotated, exact
 * class matches and returns null otherwise, so Moshi moves on to its other factories. Some
 * adapters are built with the moshi argument and some with none, and a new adapter object is
 * created on each matching call.
 */
package com.garvivik.travel.network.util;

import com.garvivik.travel.network.data.AppRetirementBody;
import com.garvivik.travel.network.data.AttachDeviceParameter;
import com.garvivik.travel.network.data.AttachDeviceResponse;
import com.garvivik.travel.network.data.KotshiAppRetirementBodyJsonAdapter;
import com.garvivik.travel.network.data.KotshiAttachDeviceParameterJsonAdapter;
import com.garvivik.travel.network.data.KotshiAttachDeviceResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiDeviceMovementParameterJsonAdapter;
import com.garvivik.travel.network.data.KotshiGetBuildingsResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiGetBusStopsResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiGetDeparturesResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiGetEBikeStationsResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiGetPublicTransportStopsResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiGetRestaurantsResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiGetVehicleSettingsResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiGetVehiclesResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiLineMapResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiPushSettingsParameterJsonAdapter;
import com.garvivik.travel.network.data.KotshiPushTokenParameterJsonAdapter;
import com.garvivik.travel.network.data.KotshiRemoteDirectionsJsonAdapter;
import com.garvivik.travel.network.data.KotshiRemoteNotificationJsonAdapter;
import com.garvivik.travel.network.data.KotshiRemoteRouteJsonAdapter;
import com.garvivik.travel.network.data.KotshiRemoteVehicleTripJsonAdapter;
import com.garvivik.travel.network.data.KotshiUserTicketResponseJsonAdapter;
import com.garvivik.travel.network.data.KotshiVerifyDeviceParameterJsonAdapter;
import com.garvivik.travel.network.data.DeviceMovementParameter;
import com.garvivik.travel.network.data.GetBuildingsResponse;
import com.garvivik.travel.network.data.GetBusStopsResponse;
import com.garvivik.travel.network.data.GetDeparturesResponse;
import com.garvivik.travel.network.data.GetEBikeStationsResponse;
import com.garvivik.travel.network.data.GetPublicTransportStopsResponse;
import com.garvivik.travel.network.data.GetRestaurantsResponse;
import com.garvivik.travel.network.data.GetVehicleSettingsResponse;
import com.garvivik.travel.network.data.GetVehiclesResponse;
import com.garvivik.travel.network.data.LineMapResponse;
import com.garvivik.travel.network.data.PushSettingsParameter;
import com.garvivik.travel.network.data.PushTokenParameter;
import com.garvivik.travel.network.data.RemoteDirections;
import com.garvivik.travel.network.data.RemoteNotification;
import com.garvivik.travel.network.data.RemoteRoute;
import com.garvivik.travel.network.data.RemoteVehicleTrip;
import com.garvivik.travel.network.data.UserTicketResponse;
import com.garvivik.travel.network.data.VerifyDeviceParameter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Moshi factory that maps exact request and response classes to their Kotshi adapters. Returning
 * null tells Moshi to try the next registered factory.
 */
final class KotshiApplicationJsonAdapterFactory extends ApplicationJsonAdapterFactory {
    /**
     * The checks run top to bottom and the first equal class wins; since each class appears once,
     * the order changes only how many comparisons a late entry costs, never which adapter is
     * returned.
     */
    @Override public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Any qualifier annotation makes this factory decline, even for a listed class, leaving
        // the qualified type to a factory that handles that qualifier.
        if (!annotations.isEmpty()) {
            return null;
        }
        // equals against a Class matches only that exact class: a subclass, or a parameterized
        // type such as a List of VerifyDeviceParameter, does not match here and ends at the final
        // null.
        if (type.equals(VerifyDeviceParameter.class)) {
            // Constructed with no arguments, so this adapter gets no access to the Moshi instance,
            // unlike the adapters below that take moshi.
            return new KotshiVerifyDeviceParameterJsonAdapter();
        }
        if (type.equals(GetPublicTransportStopsResponse.class)) {
            // This adapter receives the Moshi instance being configured; any adapter it requests
            // through that instance goes back through the registered factories, this one included.
            return new KotshiGetPublicTransportStopsResponseJsonAdapter(moshi);
        }
        if (type.equals(GetEBikeStationsResponse.class)) {
            return new KotshiGetEBikeStationsResponseJsonAdapter(moshi);
        }
        if (type.equals(GetRestaurantsResponse.class)) {
            return new KotshiGetRestaurantsResponseJsonAdapter(moshi);
        }
        if (type.equals(GetVehiclesResponse.class)) {
            return new KotshiGetVehiclesResponseJsonAdapter(moshi);
        }
        if (type.equals(GetDeparturesResponse.class)) {
            return new KotshiGetDeparturesResponseJsonAdapter(moshi);
        }
        // Like VerifyDeviceParameter's adapter, this one takes no moshi argument.
        if (type.equals(GetVehicleSettingsResponse.class)) {
            return new KotshiGetVehicleSettingsResponseJsonAdapter();
        }
        // RemoteRoute is matched as a top-level type here, and the same branch also answers when
        // another adapter asks moshi for RemoteRoute.
        if (type.equals(RemoteRoute.class)) {
            return new KotshiRemoteRouteJsonAdapter();
        }
        if (type.equals(GetBuildingsResponse.class)) {
            return new KotshiGetBuildingsResponseJsonAdapter(moshi);
        }
        if (type.equals(LineMapResponse.class)) {
            return new KotshiLineMapResponseJsonAdapter();
        }
        // Each response type gets its own adapter class; a response type missing from this list
        // will not get a Kotshi adapter from this factory.
        if (type.equals(GetBusStopsResponse.class)) {
            return new KotshiGetBusStopsResponseJsonAdapter(moshi);
        }
        if (type.equals(PushTokenParameter.class)) {
            return new KotshiPushTokenParameterJsonAdapter();
        }
        if (type.equals(AppRetirementBody.class)) {
            return new KotshiAppRetirementBodyJsonAdapter();
        }
        // RemoteVehicleTrip's adapter takes moshi, while AttachDeviceResponse's adapter just below
        // takes none, so each constructor's signature must be matched when adding entries.
        if (type.equals(RemoteVehicleTrip.class)) {
            return new KotshiRemoteVehicleTripJsonAdapter(moshi);
        }
        if (type.equals(AttachDeviceResponse.class)) {
            return new KotshiAttachDeviceResponseJsonAdapter();
        }
        if (type.equals(PushSettingsParameter.class)) {
            return new KotshiPushSettingsParameterJsonAdapter(moshi);
        }
        // A new adapter object is created on each matching call; this method keeps no cache of its
        // own.
        if (type.equals(UserTicketResponse.class)) {
            return new KotshiUserTicketResponseJsonAdapter(moshi);
        }
        if (type.equals(RemoteNotification.class)) {
            return new KotshiRemoteNotificationJsonAdapter(moshi);
        }
        if (type.equals(RemoteDirections.class)) {
            return new KotshiRemoteDirectionsJsonAdapter(moshi);
        }
        if (type.equals(DeviceMovementParameter.class)) {
            return new KotshiDeviceMovementParameterJsonAdapter(moshi);
        }
        // This is the last class this factory matches; branches for request parameter classes such
        // as this one and response classes are mixed freely, since only equality decides.
        if (type.equals(AttachDeviceParameter.class)) {
            return new KotshiAttachDeviceParameterJsonAdapter();
        }
        // Reached for any type not listed above. Adding a new Kotshi adapter needs a branch
        // before this line, or Moshi will pick another factory or fail to find one.
        return null;
    }
}
