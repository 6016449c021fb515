/*
 * Holds analytics event names as string constants, grouped in nested objects by app feature. Every
 * value has the form "<Action>-<Group>", where the suffix equals that object's private groupName.
 * For example, SSLMonitor.Add is "Add-SSLMonitor". Callers reference the constants directly, so
 * the string value is what leaves the code, not the Kotlin name.
 */
package com.zoho.apptics.analytics

sealed class ZAEvents {
    object Favourites {
        /**
         * Every constant in this object ends in "-" followed by this value; for example, Edit is
         * "Edit-Favourites".
         */
        private const val groupName = "Favourites"
        const val Edit = "Edit-Favourites"
        const val Added = "Added-Favourites"
        const val Refetch = "Refetch-Favourites"
        const val StarFavourite = "StarFavourite-Favourites"
        const val StarRemoveFavourite = "StarRemoveFavourite-Favourites"
        const val DeleteAction = "DeleteAction-Favourites"
        const val PingAction = "PingAction-Favourites"
        const val TraceRouteAction = "TraceRouteAction-Favourites"
        const val ScanPortsAction = "ScanPortsAction-Favourites"
        const val BannerClicked = "BannerClicked-Favourites"
    }

    object PingTool {
        private const val groupName = "PingTool"
        /**
         * Each action that can finish has two names, a base one and an "_Success" one, so Ping and
         * Ping_Success are recorded as separate event names.
         */
        const val Ping = "Ping-PingTool"
        const val Ping_Success = "Ping_Success-PingTool"
        const val DnsLookUp = "DnsLookUp-PingTool"
        const val DnsLookUp_Success = "DnsLookUp_Success-PingTool"
        const val ScanPorts = "ScanPorts-PingTool"
        const val ScanPorts_Success = "ScanPorts_Success-PingTool"
        const val Trace = "Trace-PingTool"
        const val Trace_Success = "Trace_Success-PingTool"
        const val Whois = "Whois-PingTool"
        /**
         * This is a String constant inside PingTool that shares its name with the Favourites
         * object. Its value ends in "-PingTool", not "-Favourites".
         */
        const val Favourites = "Favourites-PingTool"
        const val SSLMonitor = "SSLMonitor-PingTool"
        const val SubnetCalculator = "SubnetCalculator-PingTool"
        const val ResponseTime = "ResponseTime-PingTool"
        /**
         * The value is wrapped onto the next line, but it is still one plain string literal.
         */
        const val ResponseTimeRedirectsClicked =
            "ResponseTimeRedirectsClicked-PingTool"
        const val OpManagerBannerClick = "OpManagerBannerClick-PingTool"
    }

    object SSLMonitor {
        private const val groupName = "SSLMonitor"
        const val Add = "Add-SSLMonitor"
        const val Add2Calendar = "Add2Calendar-SSLMonitor"
        const val Delete = "Delete-SSLMonitor"
        const val Refetch = "Refetch-SSLMonitor"
        const val LimitReached = "LimitReached-SSLMonitor"
        const val AlertClicked = "AlertClicked-SSLMonitor"
        const val BannerClicked = "BannerClicked-SSLMonitor"
        const val CertItemClicked = "CertItemClicked-SSLMonitor"
        const val CertificateHierarchySwitched =
            "CertificateHierarchySwitched-SSLMonitor"
    }

    object SubnetCalculator {
        private const val groupName = "SubnetCalculator"
        const val CalculationFailed = "CalculationFailed-SubnetCalculator"
        const val CalculationSuccess = "CalculationSuccess-SubnetCalculator"
        const val SubnetsChanged = "SubnetsChanged-SubnetCalculator"
        const val HostsChanged = "HostsChanged-SubnetCalculator"
        const val NetworkBitChanged = "NetworkBitChanged-SubnetCalculator"
        const val SubnetMaskChanged = "SubnetMaskChanged-SubnetCalculator"
        const val CalculationFailedInvalidIP =
            "CalculationFailedInvalidIP-SubnetCalculator"
        const val GotoTopClicked = "GotoTopClicked-SubnetCalculator"
    }

    object LinkedIn {
        private const val groupName = "LinkedIn"
        /**
         * The action part is "Linked_In_Url_Clicked", with underscores, even though the Kotlin
         * name is LinkedInUrlClicked; anything that reads this constant gets the underscored form.
         */
        const val LinkedInUrlClicked = "Linked_In_Url_Clicked-LinkedIn"
    }

    object Installation {
        private const val groupName = "Installation"
        const val FreshInstalled = "FreshInstalled-Installation"
        const val Update = "Update-Installation"
        /**
         * The action part keeps its mixed case, so the full value is
         * "GooglePlayUpdateClicked-Installation".
         */
        const val GooglePlayUpdateClicked = "GooglePlayUpdateClicked-Installation"
    }
}
