package app.torrilin.applock.lockbroadcasts;

import app.torrilin.applock.objects.ApplicationInformation;

import java.util.List;

/**
 * Resolves and searches for application infos.
 */
public interface AppInfoResolver {

    /**
     * Resolves all installed application infos.
     *
     * @return Full list of installed application infos.
     */
    List<ApplicationInformation> resolveAllInstalledAppInfos();
}
