/*
 * Holds the app's Cognito identity: a caching credentials provider built from the pool id and
 * region string resources, the registered sign-in provider classes, and the provider now
 * federated. doStartupAuth, signInWith and signOut each queue their work on one executor. federate
 * is the step they share: it writes the provider's token into the logins map, refreshes
 * credentials and records the current provider. A default instance is kept in a static field for
 * SignInManager to find.
 */
package com.amazonaws.mobile.auth.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.renrilio.momentopearl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the Cognito identity of the app: the sign-in provider classes, the provider the user is
 * signed in with, and the credentials provider whose logins map carries that provider's token.
 * Network work runs on a background thread; results and listeners are called on the main thread.
 */
public class IdentityManager {
    private static final String TAG = "IdentityManager";

    /**
     * Read by SignInManager when it is constructed, which dereferences it at once, so
     * setDefaultIdentityManager must run before SignInManager.create.
     */
    private static IdentityManager sDefault;

    private final CognitoCachingCredentialsProvider mCredentialsProvider;
    private final List<Class<? extends IdentityProvider>> mProviderClasses = new ArrayList<>();
    private final List<SignInStateChangeListener> mListeners = new ArrayList<>();
    /**
     * One worker thread, so startup, sign-ins and sign-outs run one at a time in call order; a
     * signOut called after signInWith runs after that federate finishes.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the executor thread by federate and signOut; volatile so other threads see the
     * latest value.
     */
    private volatile IdentityProvider mCurrentProvider;

    /** Answered once the startup check is done, with the resumed provider or null. */
    public interface StartupAuthResultHandler {
        void onComplete(IdentityProvider result);
    }

    public IdentityManager(Context context, String httpUserAgent) {
        ClientConfiguration config = new ClientConfiguration();
        config.setUserAgent(httpUserAgent);
        // Uses the application context, so no activity is held; an unknown region name makes
        // Regions.fromName throw and construction fail.
        mCredentialsProvider = new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                context.getString(R.string.aws_cognito_identity_pool_id),
                Regions.fromName(context.getString(R.string.aws_cognito_identity_region)), config);
    }

    public static IdentityManager getDefaultIdentityManager() {
        return sDefault;
    }

    public static void setDefaultIdentityManager(IdentityManager identityManager) {
        sDefault = identityManager;
    }

    public CognitoCachingCredentialsProvider getUnderlyingProvider() {
        return mCredentialsProvider;
    }

    public void addSignInProvider(Class<? extends IdentityProvider> providerClass) {
        mProviderClasses.add(providerClass);
    }

    public List<Class<? extends IdentityProvider>> getSignInProviderClasses() {
        // Returns the live list, not a copy; SignInManager builds its providers from it once, so
        // classes added later are missing from an existing SignInManager.
        return mProviderClasses;
    }

    /** The Cognito identity id kept from the last sign-in, without a network call. */
    public String getCachedUserID() {
        return mCredentialsProvider.getCachedIdentityId();
    }

    public boolean isUserSignedIn() {
        // Signed in means the logins map holds at least one token; federate puts one in, and a
        // refused refresh empties it again.
        Map<String, String> logins = mCredentialsProvider.getLogins();
        return logins != null && !logins.isEmpty();
    }

    public void addSignInStateChangeListener(SignInStateChangeListener listener) {
        // Guarded because notifyListeners copies this list on the main thread while callers may
        // change it from elsewhere.
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeSignInStateChangeListener(SignInStateChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /** Resumes the first registered provider whose user is still signed in. */
    public void doStartupAuth(final StartupAuthResultHandler handler) {
        mExecutor.execute(() -> {
            IdentityProvider resumed = null;
            for (Class<? extends IdentityProvider> providerClass : mProviderClasses) {
                try {
                    // Each class needs a no-argument constructor; this instance is separate from
                    // the ones SignInManager keeps.
                    IdentityProvider provider = providerClass.getDeclaredConstructor().newInstance();
                    if (provider.refreshUserSignInState()) {
                        federate(provider);
                        resumed = provider;
                        break;
                    }
                } catch (Exception e) {
                    // A class that can't be built, can't refresh, or whose token federate refuses
                    // is logged and skipped, and the next class is tried.
                    Log.w(TAG, "Can't resume " + providerClass.getSimpleName(), e);
                }
            }
            final IdentityProvider result = resumed;
            // The handler always hears back, with null when nothing resumed or no class is
            // registered.
            mMainHandler.post(() -> handler.onComplete(result));
        });
    }

    /** Federates a provider that has just signed in, then answers the handler. */
    public void signInWith(final IdentityProvider provider, final SignInResultHandler handler) {
        mExecutor.execute(() -> {
            try {
                // federate throws when Cognito refuses the token; the handler then gets onError
                // and listeners hear nothing.
                federate(provider);
                mMainHandler.post(() -> handler.onSuccess(provider));
            } catch (Exception e) {
                mMainHandler.post(() -> handler.onError(e));
            }
        });
    }

    public void signOut() {
        mExecutor.execute(() -> {
            IdentityProvider provider = mCurrentProvider;
            mCurrentProvider = null;
            if (provider != null) {
                provider.signOut();
            }
            mCredentialsProvider.clear();
            notifyListeners(false);
        });
    }

    // Puts the provider's token in the logins map and gets the identity id and credentials for it.
    private void federate(IdentityProvider provider) {
        Map<String, String> logins = new HashMap<>();
        // One entry only, so federating a second provider replaces the first one's login.
        logins.put(provider.getCognitoLoginKey(), provider.getToken());
        mCredentialsProvider.setLogins(logins);
        try {
            // A blocking network call, which is why federate runs only on the executor.
            mCredentialsProvider.refresh();
        } catch (RuntimeException e) {
            // A refused token leaves no one signed in.
            mCredentialsProvider.setLogins(new HashMap<>());
            throw e;
        }
        mCurrentProvider = provider;
        notifyListeners(true);
    }

    private void notifyListeners(final boolean signedIn) {
        // Listeners are copied under the lock, so one may add or remove listeners from its
        // callback without breaking the loop.
        mMainHandler.post(() -> {
            List<SignInStateChangeListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<>(mListeners);
            }
            for (SignInStateChangeListener listener : listeners) {
                if (signedIn) listener.onUserSignedIn(); else listener.onUserSignedOut();
            }
        });
    }
}
