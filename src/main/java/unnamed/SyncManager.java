/*
 * Keeps a local template catalog in step with a remote API, using Volley POST requests whose JSON
 * bodies are built with Gson. startSync(1) sends every stored catalog id, deletes the local rows
 * the server reports as deleted, and then moves on to startSync(4). That second step fetches
 * featured categories and samples, inserts or updates the featured categories, reloads the
 * categories from the database and asks Glide to load each known sample image. Both requests send
 * a bearer token from SessionManager. When that token is missing, or a request returns 400,
 * loginAsGuest fetches a new token and resumes the same step by its code, 3 or 5. A 401 reply with
 * a non-empty error cause stores that cause as the new token and repeats the request.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.core.database.providers.BusinessCardContentProvider;
import com.digitalmarketing.slideshowmakes.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Each step sends its request and returns; the next step starts from a Volley callback. So the
 * instance fields below are read and written across these callbacks.
 */
public class SyncManager {
    /**
     * Only read in the shown code, so each featured request asks for page 1, with 10 items.
     */
    private int page = 1;
    /**
     * Set once in the constructor from a string resource and sent with both requests.
     */
    private int subCategoryId = 0;
    /**
     * Reset to 0 by every featured reply that reaches its handler while the context is set. Raised
     * to 1 when a failure restarts the chain, so only one restart happens between such replies.
     */
    private int syncCount = 0;
    private Context context;
    private SyncDao categoryDao;
    /**
     * Does all the catalog and category reads and writes: the deletions, the category inserts and
     * updates, and the reload into categoryList.
     */
    private SyncDao sampleDao;
    private ImageLoader imageLoader;
    private DatabaseUtils databaseUtils;
    /**
     * Replaced by the full stored category set after each featured reply, not only the categories
     * in that reply.
     */
    private ArrayList<Category> categoryList = new ArrayList<>();
    /**
     * Grows across replies and is never cleared in the shown code. filterNewSamples compares by
     * json id against this list to decide which samples are new.
     */
    private ArrayList<SampleJson> sampleList = new ArrayList<>();


    /**
     * Builds its helpers from the given context and keeps that context. Each callback checks the
     * context is non-null before acting.
     */
    public SyncManager(Context activity) {
        this.context = activity;
        this.categoryDao = new SyncDao(this.context);
        this.sampleDao = new SyncDao(this.context);
        this.databaseUtils = new DatabaseUtils(this.context);
        this.imageLoader = new GlideImageLoader(this.context);
        // Integer.valueOf throws NumberFormatException if the resource text is not a plain
        // integer, so construction fails in that case.
        this.subCategoryId = Integer.valueOf(this.context.getString(R.string.sticker_sub_cat_id)).intValue();
    }


    /**
     * The first step of the chain. It runs directly or through startSync(1), and again after a
     * guest login with code 3 or a 401 that returned a new token.
     */
    private void syncDeletedCatalogs() {
        try {
            String token = SessionManager.getInstance().getSessionToken();
            // With no token, it asks for a guest login whose success calls this method again
            // through resume code 3. It returns now, so nothing is sent without a token.
            if (token == null || token.length() == 0) {
                loginAsGuest(3);
                return;
            }
            SubCategoryIds subCategoryIds = new SubCategoryIds();
            // Sends every catalog id stored locally, so the server can reply with the subset of
            // ids it has deleted.
            subCategoryIds.setCatalogIdList(sampleDao.getAllCatalogIds());
            subCategoryIds.setSubCategoryId(subCategoryId);
            String requestJson = new Gson().toJson(subCategoryIds, SubCategoryIds.class);
            Log.i("Sync", "TOKEN: [redacted]");

            StringBuilder sb = new StringBuilder();
            sb.append("API_TO_CALL: https://api.templates.example/api/public/api/getDeletedCatalogId");
            sb.append("\tRequest: \n");
            sb.append(requestJson);

            Log.i("Sync", sb.toString());
            Map hashMap = new HashMap();
            hashMap.put("Authorization", "Bearer " + token);

            GsonRequest request = new GsonRequest<>(Request.Method.POST, "https://api.templates.example/api/public/api/getDeletedCatalogId",
                    requestJson, DeletedCatalogResponse.class, hashMap, new Response.Listener<DeletedCatalogResponse>() {
                @Override
                public void onResponse(DeletedCatalogResponse deletedJsonResponse) {
                    Log.i("Sync", "Data:" + deletedJsonResponse.getData());
                    if (SyncManager.this.context != null) {
                        if (deletedJsonResponse.getData() != null) {
                            // Repeats the null check on the data for safety; a null or empty id
                            // list only logs, and the chain still goes on to the next step.
                            if (deletedJsonResponse.getData() == null || deletedJsonResponse.getData().getCatalogIds() == null || deletedJsonResponse.getData().getCatalogIds().size() <= 0) {
                                Log.e("Sync", "Delete Json Id not Found.");
                            } else {
                                Log.i("Sync", "Delete Catalog Id List :" + deletedJsonResponse.getData().getCatalogIds().size());
                                for (Integer catalogId : deletedJsonResponse.getData().getCatalogIds()) {
                                    if (SyncManager.this.databaseUtils == null || SyncManager.this.sampleDao == null) {
                                        Log.e("Sync", "databaseUtils Or sampleDAO getting null.");
                                    } else if (SyncManager.this.databaseUtils.isRowExistWithLong(BusinessCardContentProvider.CATALOG_CONTENT_URI, null, "sync_catalog_id", Long.valueOf(catalogId.intValue()))) {
                                        Log.e("Sync", catalogId + "Exist !!");
                                        SyncManager.this.sampleDao.deleteCatalog(catalogId.intValue());
                                    } else {
                                        Log.e("Sync", catalogId + "Not Exist !!");
                                    }
                                }
                            }
                        }
                        // Runs after any reply that reaches this handler while the context is set,
                        // even with no ids, so a successful deletion step always leads into the
                        // featured step.
                        SyncManager.this.startSync(SyncManager.API_SYNC_FEATURED_WITH_CATELOG);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (SyncManager.this.context != null) {
                        // For a 400 it gets a new guest token and runs this step again. For a 401
                        // it uses the error cause as the new token and retries, or stops if the
                        // cause is empty. Any other ApiError code skips to the featured step. A
                        // failure that is not an ApiError is only logged, and the chain ends
                        // there.
                        if (volleyError instanceof ApiError) {
                            ApiError apiError = (ApiError) volleyError;
                            Log.e("Sync", "Status Code: " + apiError.getCode());
                            switch (apiError.getCode()) {
                                case 400:
                                    SyncManager.this.loginAsGuest(3);
                                    return;
                                case 401:
                                    String errCause = apiError.getErrCause();
                                    if (errCause != null && !errCause.isEmpty()) {
                                        SessionManager.getInstance().setSessionToken(errCause);
                                        SyncManager.this.syncDeletedCatalogs();
                                        return;
                                    }
                                    return;
                                default:
                                    SyncManager.this.startSync(API_SYNC_FEATURED_WITH_CATELOG);
                                    return;
                            }
                        }
                        Log.e("Sync", "getAllWallpaper Response:" + ErrorMessages.getErrorMessage(volleyError, SyncManager.this.context));

                    }
                }
            });
            // Caching is off, so every sync reaches the network. This DefaultRetryPolicy allows
            // one retry after the first attempt times out.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT.intValue(), 1, 1.0f));
            RequestQueueManager.getInstance(this.context).addToRequestQueue(request);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The argument i is a resume code, not a startSync code: 3 reruns the deletion step and 5
     * reruns the featured step. With any other value the token is only stored. The request sends
     * an empty JSON object and no headers.
     */
    private void loginAsGuest(final int i) {
        try {
            Log.i("Sync", "API_TO_CALL: https://api.templates.example/api/public/api/doLoginForGuest\nRequest:{}");
            GsonRequest request = new GsonRequest(Request.Method.POST, "https://api.templates.example/api/public/api/doLoginForGuest", "{}", GuestLoginResponse.class, null, new Response.Listener<GuestLoginResponse>() {
                @Override
                public void onResponse(GuestLoginResponse guestLoginResponse) {
                    // A reply without a response object or with an empty token leaves the stored
                    // token unchanged and resumes nothing, so the chain stops there.
                    String sessionToken = guestLoginResponse.getResponse() != null ? guestLoginResponse.getResponse().getSessionToken() : null;
                    Log.i("Sync", "doGuestLoginRequest Response Token : " + (sessionToken != null && sessionToken.length() > 0 ? "[redacted]" : sessionToken));
                    if (sessionToken != null && sessionToken.length() > 0) {
                        SessionManager.getInstance().setSessionToken(guestLoginResponse.getResponse().getSessionToken());
                        // Resume the request that needed a fresh session token
                        switch (i) {
                            case 3:
                                SyncManager.this.syncDeletedCatalogs();
                                return;
                            case 5:
                                SyncManager.this.syncFeaturedTemplates();
                                return;
                            default:
                                return;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed guest login is only logged; the message from ErrorMessages is
                    // discarded, and no step is resumed.
                    Log.e("Sync", "doGuestLoginRequest Response:" + volleyError.getMessage());
                    if (SyncManager.this.context != null) {
                        ErrorMessages.getErrorMessage(volleyError, SyncManager.this.context);
                    }
                }
            });
            // The request is queued only when the context is set; otherwise the call does nothing.
            if (this.context != null) {
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT.intValue(), 1, 1.0f));
                RequestQueueManager.getInstance(this.context).addToRequestQueue(request);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * Warms Glide's cache for one image URL. It creates the loader on demand if it is null, and
     * the loaded drawable is only logged, never shown.
     */
    private void cacheImage(String str) {
        Log.e("Sync", "CacheImage()");
        if (this.imageLoader == null) {
            this.imageLoader = new GlideImageLoader(this.context);
        }
        this.imageLoader.load(str, new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean flag) {
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException error, Object obj, Target<Drawable> target, boolean flag) {
                return false;
            }
        }, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                Log.i("Sync", "Cache Image Successfully.");
            }
        }, false, Priority.IMMEDIATE);
    }

    /**
     * The startSync code for the featured step. It is public, so outside callers can enter the
     * chain directly at this step.
     */
    public static final int API_SYNC_FEATURED_WITH_CATELOG = 4;

    /**
     * Returns the samples whose json id is not already in sampleList. When sampleList is empty,
     * the whole input is returned unchanged. For example, with ids 7 and 9 known and an input of 9
     * and 12, it returns only 12. Repeats within the input itself are not removed when sampleList
     * is non-empty.
     */
    private ArrayList<SampleJson> filterNewSamples(ArrayList<SampleJson> arrayList) {
        ArrayList<SampleJson> newSamples = new ArrayList<>();
        if (this.sampleList.size() == 0) {
            newSamples.clear();
            newSamples.addAll(arrayList);
        } else if (!(arrayList == null || arrayList.size() == 0)) {
            for (SampleJson sampleJson : arrayList) {
                int id = sampleJson.getJsonId();
                boolean found = false;
                for (SampleJson sampleCard : this.sampleList) {
                    if (sampleCard != null && sampleCard.getJsonId().intValue() == id) {
                        found = true;
                    }
                }
                if (!found) {
                    newSamples.add(sampleJson);
                }
            }
        }
        return newSamples;
    }

    /**
     * The startSync code for the deletion step. It is private, so outside callers can only reach
     * this step through a restart inside the chain.
     */
    private static final int API_SYNC_DELETED_CATALOGS = 1;

    /**
     * Takes the codes 1 and 4 only; any other value is logged and ignored. These codes differ from
     * the resume codes 3 and 5 that loginAsGuest uses.
     */
    public void startSync(int i) {
        Log.i("Sync", "startSyncProcess: API : " + i);
        switch (i) {
            case API_SYNC_DELETED_CATALOGS /*1*/:
                syncDeletedCatalogs();
                return;
            case API_SYNC_FEATURED_WITH_CATELOG /*4*/:
                Log.i("Sync", "startSyncProcess: API_SYNC_FEATURED_WITH_CATELOG");
                syncFeaturedTemplates();
                return;
            default:
                return;
        }
    }


    /**
     * The second step of the chain. A missing token sends it through a guest login with resume
     * code 5.
     */
    private void syncFeaturedTemplates() {
        Log.i("Sync", "getFeatureTemplateCategory: ");
        try {
            final String token = SessionManager.getInstance().getSessionToken();
            if (token == null || token.length() == 0) {
                loginAsGuest(5);
                return;
            }
            CatalogRequest catalogRequest = new CatalogRequest();
            catalogRequest.setSubCategoryId(subCategoryId);
            // The last sync time is always sent as "0". The time that comes back is stored in
            // SessionManager, but it is not read back into this request.
            catalogRequest.setPlatform(1);
            catalogRequest.setLastSyncTime("0");
            catalogRequest.setPage(page);
            catalogRequest.setItemCount(10);
            final String requestJson = new Gson().toJson(catalogRequest, CatalogRequest.class);
            Log.i("Sync", "TOKEN: [redacted]");
            StringBuilder sb = new StringBuilder();
            sb.append("API_TO_CALL: https://api.templates.example/api/public/api/getFeaturedSamplesWithCatalogsForIos");
            sb.append("\tRequest: \n");
            sb.append(requestJson);
            Log.i("Sync", sb.toString());
            Map hashMap = new HashMap();
            hashMap.put("Authorization", "Bearer " + token);
            GsonRequest request = new GsonRequest<>(Request.Method.POST, "https://api.templates.example/api/public/api/getFeaturedSamplesWithCatalogsForIos", requestJson, FeaturedSamplesResponse.class, hashMap, new Response.Listener<FeaturedSamplesResponse>() {
                @Override
                public void onResponse(FeaturedSamplesResponse featuredSamplesResponse) {
                    if (SyncManager.this.context != null) {
                        // Any reply that reaches this handler clears the restart guard, so a later
                        // failure that is not an ApiError may restart the chain once more.
                        SyncManager.this.syncCount = 0;
                        if (featuredSamplesResponse == null || featuredSamplesResponse.getData() == null) {
                            Log.e("Sync", "Response Getting Null. ");
                            return;
                        }
                        if (!(featuredSamplesResponse.getData().getCategoryList() == null || featuredSamplesResponse.getData().getCategoryList().size() <= 0)) {
                            Log.i("Sync", "Category List 1:" + featuredSamplesResponse.getData().getCategoryList().size());
                            for (Category category : featuredSamplesResponse.getData().getCategoryList()) {
                                // Stores only categories whose featured flag is 1. It updates the
                                // row when that sync_catalog_id already exists and inserts it
                                // otherwise, so a repeated sync does not add the same catalog
                                // twice.
                                if (category.getIsFeatured().intValue() == 1 && SyncManager.this.databaseUtils != null && SyncManager.this.sampleDao != null) {
                                    if (SyncManager.this.databaseUtils.isRowExistWithLong(BusinessCardContentProvider.CATALOG_CONTENT_URI, null, "sync_catalog_id", Long.valueOf(category.getCatalogId().intValue()))) {
                                        SyncManager.this.sampleDao.updateCategory(category);
                                    } else {
                                        SyncManager.this.sampleDao.addCategory(category);
                                    }
                                }
                            }
                        } else {
                            Log.e("Sync", "getCategoryList is NULL !! ");
                        }
                        // Reloads from the database so categoryList shows every stored category,
                        // including ones kept from earlier syncs.
                        SyncManager.this.categoryList.clear();
                        SyncManager.this.categoryList.addAll(SyncManager.this.loadLocalCategories());
                        Log.i("Sync", "Category List 2:" + SyncManager.this.categoryList.size());
                        // The sync time is stored before the samples are handled, and even when
                        // the reply has no samples.
                        SessionManager.getInstance().setLastSyncTime(featuredSamplesResponse.getData().getSyncTime());
                        if (featuredSamplesResponse.getData().getSampleList() == null || featuredSamplesResponse.getData().getSampleList().size() <= 0) {
                            Log.e("Sync", "getSampleCards Is Null !! ");
                        } else {
                            Log.i("Sync", "Sample List :" + featuredSamplesResponse.getData().getSampleList().size());
                            ArrayList newSamples = SyncManager.this.filterNewSamples(featuredSamplesResponse.getData().getSampleList());
                            if (SyncManager.this.sampleList != null && newSamples.size() > 0) {
                                SyncManager.this.sampleList.addAll(newSamples);
                                // Loops over all of sampleList, not only the new samples. For
                                // example, with 10 known samples and 3 new ones, 13 image loads
                                // are requested.
                                for (SampleJson sampleCard : SyncManager.this.sampleList) {
                                    SyncManager.this.cacheImage(sampleCard.getSampleImage());
                                }
                            }
                        }
                    } else {
                        Log.e("Sync", "Activity Getting Null. ");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (SyncManager.this.context != null) {
                        String token;
                        // For a 400 it gets a new guest token with resume code 5. For a 401 it
                        // uses the error cause as the new token and retries, or stops if the cause
                        // is empty. Any other ApiError code ends the chain quietly.
                        if (volleyError instanceof ApiError) {
                            ApiError apiError = (ApiError) volleyError;
                            Log.e("Sync", "Status Code: " + apiError.getCode());
                            switch (apiError.getCode()) {
                                case 400:
                                    SyncManager.this.loginAsGuest(5);
                                    return;
                                case 401:
                                    token = apiError.getErrCause();
                                    if (token != null && !token.isEmpty()) {
                                        SessionManager.getInstance().setSessionToken(token);
                                        SyncManager.this.syncFeaturedTemplates();
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                        }
                        Log.i("Sync", "onErrorResponse: ELSE Call ");
                        Log.e("Sync", "getAllWallpaper Response:" + ErrorMessages.getErrorMessage(volleyError, SyncManager.this.context));
                        // A failure that is not an ApiError restarts the chain at the
                        // deleted-catalog step once, until a reply to this request next arrives.
                        if (SyncManager.this.syncCount == 0) {
                            SyncManager.this.syncCount++;
                            SyncManager.this.startSync(API_SYNC_DELETED_CATALOGS);
                        }
                    }
                }
            });
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT.intValue(), 1, 1.0f));
            RequestQueueManager.getInstance(this.context).addToRequestQueue(request);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns a new list, which is empty when sampleDao is null, so the caller's clear-and-add
     * never sees null.
     */
    private ArrayList<Category> loadLocalCategories() {
        ArrayList<Category> arrayList = new ArrayList<>();
        if (this.sampleDao != null) {
            arrayList.clear();
            arrayList.addAll(this.sampleDao.getAllCategories());
        }
        return arrayList;
    }

}
