/*
 * Keeps one player's data and moves it to or from a storage shared by every instance, then fires
 * PlayerActionEvent or PlayerAbilityEvent for that player. Each public entry does the work at once
 * when force is true. Otherwise it hands the work to a ScheduledTask, which runs it with force
 * false and then fires the event itself with true.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

public final class EconomyHookManager extends ParameterMap {
    /**
     * Fetched once when the class loads, so the plugin instance and its storage loader must exist
     * before first use.
     */
    private static final AbstractStorage hookStore = AdvancedAbilities.getInstance().getStorageLoader().getStorage();
    private final PlayerData data;

    private void scheduleEnableListeners() {
        new ScheduledTask(true) {
            @Override
            public void run() {
                // Passing false keeps the inner method from firing; the event is fired right after
                // with true instead.
                EconomyHookManager.forwardEconomyHook(EconomyHookManager.this, false);
                AbilityEventDispatcher.callEvent2(PlayerActionEvent.getHandlerList().getRegisteredListeners(), new PlayerActionEvent(EconomyHookManager.getData(EconomyHookManager.this).getSession().getPlayer()), true);
            }
        };
    }

    /**
     * Only this entry is synchronized; it serializes callers on the same instance.
     */
    public final synchronized void setEnabled(final boolean force) {
        if (force) {
            this.disableEconomyHook(true);

            return;
        }

        this.scheduleEnableListeners();
    }

    public static PlayerData getData(final EconomyHookManager manager) {
        return manager.data;
    }

    private void scheduleRegisterAbilityListeners() {
        new ScheduledTask(true) {
            @Override
            public void run() {
                EconomyHookManager.forwardAbilityHook(EconomyHookManager.this, false);
                AbilityEventDispatcher.callEvent2(PlayerAbilityEvent.getHandlerList().getRegisteredListeners(), new PlayerAbilityEvent(EconomyHookManager.getData(EconomyHookManager.this).getSession().getPlayer()), true);
            }
        };
    }

    public EconomyHookManager(final PlayerData data) {
        this.data = data;
    }

    public void updateHook(final boolean force) {
        // Acts only when the data lacks the first key and holds the second; otherwise nothing is
        // saved or fired.
        if (!this.data.getValues().containsKey(EconomyHook.decryptString("")) && this.data.getValues().containsKey(AbilityBackendSelector.decrypt(""))) {
            if (force) {
                this.disableAbilityHook(true);

                return;
            }

            this.scheduleRegisterAbilityListeners();
        }
    }

    private void disableEconomyHook(final boolean force) {
        // Data is reloaded from the store first, so the key checks below see the stored values.
        hookStore.load(this.data);

        // When the first key is present the data is reinitialized and the second key dropped; the
        // first key is removed either way.
        if (this.data.getValues().containsKey(EconomyHook.decryptString(""))) {
            this.data.initialize();
            this.data.getValues().remove(AbilityBackendSelector.decrypt(""));
        }

        this.data.getValues().remove(EconomyHook.decryptString(""));

        if (force) {
            AbilityEventDispatcher.callEvent2(PlayerActionEvent.getHandlerList().getRegisteredListeners(), new PlayerActionEvent(this.data.getSession().getPlayer()), false);
        }
    }

    private void disableAbilityHook(final boolean force) {
        // Saves the data as it stands, with no key changes.
        hookStore.save(this.data);

        if (force) {
            AbilityEventDispatcher.callEvent2(PlayerAbilityEvent.getHandlerList().getRegisteredListeners(), new PlayerAbilityEvent(this.data.getSession().getPlayer()), false);
        }
    }

    /**
     * Delegates to disableAbilityHook; the scheduled task calls it with false.
     */
    public static void forwardAbilityHook(final EconomyHookManager service, final boolean arg1) {
        service.disableAbilityHook(arg1);
    }

    public static void forwardEconomyHook(final EconomyHookManager service, final boolean arg1) {
        service.disableEconomyHook(arg1);
    }
}
