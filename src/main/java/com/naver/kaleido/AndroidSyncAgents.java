/*
 * Static factory for Android sync agents. AndroidContextImpl's constructor calls init, which
 * stores the context class, the network manager and the lifecycle handler. Each create method
 * first checks that init ran, then builds an agent and registers it with both, so it hears network
 * changes and foreground/background switches.
 */
package com.naver.kaleido;

public class AndroidSyncAgents {

    static Class<? extends Context> contextClass;

    private static ActivityLifeCycleHandler handler;
    private static NetworkStateManager manager;

    AndroidSyncAgents() {
    }

    static void init(Class<? extends Context> contextClass, NetworkStateManager manager, ActivityLifeCycleHandler handler) {
        AndroidSyncAgents.contextClass = contextClass;
        AndroidSyncAgents.manager = manager;
        AndroidSyncAgents.handler = handler;
    }

    public static SyncAgent createRealtime() {
        return createRealtime(false);
    }

    public static SyncAgent createRealtime(boolean autoConnect) {
        return createRealtime(null, autoConnect);
    }

    /**
     * These overloads default the callback to null and autoConnect to false.
     */
    public static SyncAgent createRealtime(BasicHandler<OnSync> callback) {
        return createRealtime(callback, false);
    }

    public static SyncAgent createRealtime(BasicHandler<OnSync> callback, boolean autoConnect) {
        checkInit();
        SyncAgentRealtimeAndroid agent = new SyncAgentRealtimeAndroid(callback, autoConnect);
        manager.register(agent);
        handler.register(agent);
        return agent;
    }

    public static SyncAgent createManual() {
        checkInit();
        SyncAgentManualAndroid agent = new SyncAgentManualAndroid();
        manager.register(agent);
        handler.register(agent);
        return agent;
    }

    static void checkInit() {
        // Fails when KaleidoManagerImpl rejects the stored class; before init has run the class is
        // null and the message ends with "null".
        if (KaleidoManagerImpl.checkContext(contextClass) == false) {
            throw new KaleidoRuntimeException(JavaSyncAgents.class.getName() +
                    " can be used after initializing KaleidoConetxtAndroid, but " + ((contextClass == null) ? "null" : contextClass.getSimpleName()));
        }
    }
}
