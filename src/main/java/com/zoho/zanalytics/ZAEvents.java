/*
 * Groups fixed event constants into enums that implement ZAEventProtocol, each holding a numeric
 * id that getValue returns so ZAnalyticsEvents can record the event by id rather than by name.
 */
package com.zoho.zanalytics;

public class ZAEvents {
    public enum PingTool implements ZAEventProtocol {

        Ping(2090092088853L),
        AddHost(2090092088857L),
        Trace(2090092088865L),
        DnsLookUp(2090092088881L),
        ResponseTime(2090092088893L),
        SSLMonitor(2090092088897L),
        ScanPorts(2090092088901L),
        Whois(2090092088905L),
        OpManagerBannerClick(2097780073727L),

        Ping_Success(2141013114981L),
        DnsLookUp_Success(2141013114985L),
        Trace_Success(2141013115383L),
        ScanPorts_Success(2141013123063L),
        OpManager_Logo_Clicked(2141013486553L),

        /**
         * The lone semicolon ends the constant list so the field and methods can follow.
         */
        ;

        public final long eventId;

        /**
         * The boxed Long argument is unboxed into the final primitive field when each constant is
         * created.
         */
        PingTool(Long eventId) {
            this.eventId = eventId;
        }

        @Override
        public long getValue() {
            return this.eventId;
        }
    }

    public enum LinkedIn implements ZAEventProtocol {

        Linked_In_Url_Clicked(2141145486738L),
        ;

        public final long eventId;

        LinkedIn(Long eventId) {
            this.eventId = eventId;
        }

        @Override
        public long getValue() {
            return this.eventId;
        }
    }
}
