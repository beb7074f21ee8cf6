/*
 * Defines the catalog of typed names a caller passes to InitialContext.lookup to get a service or
 * a connection object. Each constant is a two-component ClassName built once when the class loads.
 * The first component is the division, "service" or "connection", and the second is the id. lookup
 * routes on the division and hands the id to the matching locator context. The type argument on
 * each constant lets lookup(ClassName<T>) return that type without a cast at the call site, but
 * nothing checks it when the constant is built. A constant holds null if its name could not be
 * built, because define logs the failure and returns null.
 */
package com.torneno.naming;

import com.torneno.kougar.driver.KougarConnection;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.SynchronizationService;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.ContentStatisticsService;
import com.torneno.suiteapi.expression.ExpressionService;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ForumsSearchService;
import com.torneno.suiteapi.messaging.JmsConnectionFactory;
import com.torneno.suiteapi.messaging.MessagePublisherService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.PersonalizationSearchService;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.NavigationService;
import com.torneno.suiteapi.portal.NotificationService;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;
import com.torneno.suiteapi.process.CalendarService;
import com.torneno.suiteapi.process.ExceptionHandlerService;
import com.torneno.suiteapi.process.NotesContentService;
import com.torneno.suiteapi.process.ProcessAdministrationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessPortService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.type.TypeService;

/**
 * Holds only static members, so it keeps no per-instance state, and every constant is fixed when
 * the class is first loaded.
 */
public class Appian {

    /**
     * First component of every service name; InitialContext.lookup compares the first component
     * against this same literal to pick a ServiceLocatorContext.
     */
    public static final String SERVICE = "service";
    /**
     * First component of every connection name; lookups under it go to a ConnectionLocatorContext,
     * which is not given the caller's service context.
     */
    public static final String CONNECTION = "connection";

    /**
     * Returns a raw ClassName, so assigning it to a typed constant is an unchecked conversion: the
     * type argument only records what the caller expects the lookup to yield. For example,
     * service("content-service") names the components service then content-service.
     */
    public static ClassName service (String id) {
        return ClassName.define(SERVICE, id);
    }

    /**
     * Works like service but under the connection division, so connection("forums") gives the
     * components connection then forums.
     */
    public static ClassName connection (String id) {
        return ClassName.define(CONNECTION, id);
    }

    /**
     * Each id is added as a single component through add, so it is not split on the ':' separator
     * the way a parsed string would be.
     */
    public static final ClassName<ApplicationService> APPLICATION_SERVICE =
        service("application-service");

    /**
     * Typed as PageNavigationService with id portal-navigation-service, while NAV_SERVICE below is
     * a NavigationService with id navigation-service; the two constants name different entries.
     */
    public static final ClassName<PageNavigationService> NAVIGATION_SERVICE =
            service("portal-navigation-service");

    public static final ClassName<NavigationService> NAV_SERVICE =
        service("navigation-service");

    public static final ClassName<PageService> PAGE_SERVICE =
        service("portal-page-service");

    public static final ClassName<ProcessAnalyticsService> PROCESS_ANALYTICS2_SERVICE =
        service("process-analytics2-service");

    public static final ClassName<CalendarService> CALENDAR_SERVICE =
        service("calendar-service");

    public static final ClassName<ProcessPortService> PROCESS_PORT_SERVICE =
        service("process-port-service");

    public static final ClassName<DiscussionBodyService> BODY_SERVICE =
        service("forums-body-service");

    public static final ClassName<DiscussionMetadataConvenienceService> CONVENIENCE_SERVICE =
        service("forums-convenience-service");

    public static final ClassName<DiscussionMetadataCoreService> METADATA_SERVICE =
        service("forums-metadata-service");

    public static final ClassName<ForumsSearchService> FORUMS_SEARCH_SERVICE =
        service("forums-search-service");

    public static final ClassName<PersonalizationSearchService> PERSONALIZATION_SEARCH_SERVICE =
        service("personalization-search-service");

    public static final ClassName<GroupService> GROUP_SERVICE =
        service("personalization-group-service");

    public static final ClassName<GlobalizationService> GLOBALIZATION_SERVICE =
        service("globalization-service");

    public static final ClassName<GroupTypeService> GROUPTYPE_SERVICE =
        service("personalization-grouptype-service");

    /**
     * Refers to the portal AdministrationService imported above; ADMIN_CONSOLE_SERVICE further
     * down spells out the administration package because this import already uses the simple name.
     */
    public static final ClassName<AdministrationService> PORTAL_ADMINISTRATION_SERVICE =
        service("portal-administration-service");

    public static final ClassName<PortalNotificationService> PORTAL_NOTIFICATION_SERVICE =
        service("portal-notification-service");
        
    public static final ClassName<NotificationService> NOTIFICATION_SERVICE =
            service("notification-service");

    public static final ClassName<PortletService> PORTLET_SERVICE =
        service("portal-portlet-service");

    public static final ClassName<ProcessAdministrationService> PROCESS_ADMINISTRATION_SERVICE =
        service("process-administration-service");

    public static final ClassName<ProcessDesignService> PROCESS_DESIGN_SERVICE =
        service("process-design-service");

    public static final ClassName<ProcessExecutionService> PROCESS_EXECUTION_SERVICE =
        service("process-execution-service");

    public static final ClassName<ProcessEngineService> PROCESS_ENGINE_SERVICE =
        service("process-engine-service");

    public static final ClassName<ExceptionHandlerService> PROCESS_EXCEPTION_HANDLER_SERVICE =
        service("process-exception-handler-service");

    public static final ClassName<ContentService> CONTENT_SERVICE =
        service("content-service");

    public static final ClassName<ContentStatisticsService> CONTENT_STATISTICS_SERVICE =
        service("content-statistics-service");
    
    /**
     * The id carries a forums prefix although the type comes from the common package; only the
     * name reaches lookup, so the id, not the type, decides which entry is resolved.
     */
    public static final ClassName<SynchronizationService> SYNCHRONIZATION_SERVICE =
        service("forums-synchronization-service");

    public static final ClassName<UserProfileService> USERPROFILE_SERVICE =
        service("personalization-userprofile-service");

    public static final ClassName<UserService> USER_SERVICE =
        service("personalization-user-service");

    public static final ClassName<LinksService> LINKS_SERVICE =
        service("links-service");

    /**
     * Has the same id as EXECUTION_EXPRESSION_SERVICE, so both constants produce equal names and
     * follow the same lookup path.
     */
    public static final ClassName<ExpressionService> EXPRESSION_SERVICE =
        service("process-execution-expression-service");

    public static final ClassName<ExpressionService> EXECUTION_EXPRESSION_SERVICE =
        service("process-execution-expression-service");

    /**
     * Has the same ExpressionService type as the two constants above but a different id, so the
     * type alone does not tell which expression service comes back.
     */
    public static final ClassName<ExpressionService> DESIGN_EXPRESSION_SERVICE =
        service("process-design-expression-service");

    public static final ClassName<NotesContentService> PROCESS_NOTES_CONTENT_SERVICE =
        service("process-notes-content-service");

    public static final ClassName<TypeService> TYPE_SERVICE =
        service("type-service");

    public static final ClassName<com.torneno.suiteapi.administration.AdministrationService> ADMIN_CONSOLE_SERVICE =
            service("administration-console-service");

    /**
     * These ids drop the -service suffix, and the mini ones use camel case; each is passed to the
     * locator exactly as written, so the spelling here is the whole key.
     */
    public static final ClassName<DiscussionPortletService> DISCUSSION_PORTLET_SERVICE =
            service("discussion-portlet");

    public static final ClassName<MiniMetadataService> MINI_METADATA_SERVICE =
            service("miniMetadata");

    public static final ClassName<MiniBodyService> MINI_BODY_SERVICE =
            service("miniBody");
    
    public static final ClassName<MessagePublisherService> MESSAGE_PUBLISHER_SERVICE =
            service("message-publisher-service");

    /**
     * Sits in the service division, not the connection division, so it is resolved through
     * ServiceLocatorContext along with the caller's service context.
     */
    public static final ClassName<JmsConnectionFactory> JMS_CONNECTION_FACTORY =
            service("jms-connection-factory");

    /**
     * All connection constants are typed KougarConnection and differ only in the id handed to
     * ConnectionLocatorContext.
     */
    public static final ClassName<KougarConnection> CONNECTION_NOTIFY_EMAIL =
            connection("notify-email");

    public static final ClassName<KougarConnection> CONNECTION_FORUMS =
            connection("forums");

    public static final ClassName<KougarConnection> CONNECTION_COLLABORATION =
            connection("collaboration");

    public static final ClassName<KougarConnection> CONNECTION_PORTAL =
            connection("portal");

    public static final ClassName<KougarConnection> CONNECTION_CHANNELS =
            connection("channels");

    public static final ClassName<KougarConnection> CONNECTION_PROCESS_DESIGN =
            connection("process-design");

    public static final ClassName<KougarConnection> CONNECTION_COLLABORATION_STATISTICS =
            connection("collaboration-statistics");

    public static final ClassName<KougarConnection> CONNECTION_CONTENT =
            connection("content");

    public static final ClassName<KougarConnection> CONNECTION_PERSONALIZATION =
            connection("personalization");

    public static final ClassName<KougarConnection> CONNECTION_NOTIFY =
            connection("notify");

    /**
     * Typed ProcessAnalyticsService, like PROCESS_ANALYTICS2_SERVICE, but under its own id,
     * ocean-service.
     */
    public static final ClassName<ProcessAnalyticsService> OCEAN_SERVICE =
            service("ocean-service");

    /**
     * Holds the same text as the id in OCEAN_SERVICE, for code that needs the bare id as a String;
     * changing one without the other makes them disagree.
     */
    public static final String OCEAN_SERVICE_NAME = "ocean-service";
}
