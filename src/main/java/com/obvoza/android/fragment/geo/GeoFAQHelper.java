/*
 * Answers a fixed list of thirteen FAQ questions with canned help texts about the tracker device
 * and GPS. Both static methods hold the same thirteen question strings and compare the caller's
 * text with each in turn using equalsIgnoreCase. A match therefore needs identical wording,
 * spacing and punctuation, and only letter case is ignored. checkIfFAQ reports whether a text is
 * one of the questions, and getFAQQuestion returns the answer for it. Neither method keeps any
 * state, so the two lists have to be edited together to stay in step.
 */
package com.obvoza.android.fragment.geo;

public class GeoFAQHelper {
    /**
     * Returns the answer text for the question in ask. The checks run top to bottom and the first
     * match returns at once. A null ask throws NullPointerException at the first comparison,
     * because equalsIgnoreCase is called on ask itself.
     */
    public static String getFAQQuestion(String ask){
        // Example: "how can the tracki device location be accessed?" matches here because case is
        // ignored. The same text without its trailing question mark fails every check and ends at
        // the empty-string return.
        if(ask.equalsIgnoreCase( "How can the Tracki Device location be accessed?"))
            return "Our system will allow you to view your device(s) location(s) through three ways: via the internet, via your web-enabled mobile phone, or via our mobile app.";
        if(ask.equalsIgnoreCase( "How far will my Tracki track or locate?"))
            return "Our system is designed to locate a Tracki Device anywhere in the world (with NO ADDITIONAL costs or roaming fees) as long as there is GSM cellular service area. If the device enters an area without GSM cellular coverage, the GPS feature will not be able to report its current location until it re-enters an area with network coverage. Once it reconnects, it will transmit a history of its locations that you can view online.";
        if(ask.equalsIgnoreCase( "Will my Tracki work anywhere?"))
            return "Tracki works in 185 countries. Tracki comes with a built-in SIM and the device is working out-of-the-box within 5 minutes. No need for a local SIM card and you cannot change the SIM. It will work anywhere that you have a GSM cellular signal.";
        if(ask.equalsIgnoreCase( "What is GPS?"))
            return "Global Positioning System (GPS) serves as a worldwide radio system and was originally developed and implemented by the U.S. Department of Defense. GPS is a satellite-based navigation system comprised of 24 orbiting satellites. GPS works on the principle that if you know an object’s distance from several known locations, you can then calculate its location. The “known” locations are the GPS satellites, and the distance to the object is measured using the transit time of an encoded signal. The satellites also broadcast a data stream along with the encoded signal to transmit information about their location.";
        if(ask.equalsIgnoreCase( "What is a Tracki device?"))
            return "The Tracki device uses GPS (Global Positioning System) and cell ID technology to accurately track the device. It uses the wireless GSM network to transmit those positions to a web-based portal where users can view the device location.";
        // This key is a short phrase with no question mark, so the caller must send exactly these
        // three words, in any letter case.
        if(ask.equalsIgnoreCase( "Battery Save Mode"))
            return "The battery save mode, will place the device to sleep and wake up 2-4 time per day, report its location and go to sleep again to save the battery. If you need this mode, let us know and we will turn it on for you. If you need non-stop live tracking mode, than battery will hold for up to 4 days, depending on the tracking frequency (ie. once per min, or up to once per 2 hours)";
        // This key also has no trailing question mark. Adding one would make the text match
        // nothing.
        if(ask.equalsIgnoreCase( "What is standard warranty"))
            return "Twelve months for manufacturer-related problems. This does not include abuse to the device or accidental damage or water damage.";
        if(ask.equalsIgnoreCase( "How often should I replace my Device?"))
            return "You should not need to replace the unit unless it has been broken or damaged, or you wish to upgrade when a newer unit is available.";
        if(ask.equalsIgnoreCase( "Can anyone track my Tracki Device?"))
            return "No. When you register your Tracki device on our tracking application, you will be able to list up to ten trusted individuals that you want to receive notifications. You can also designate how you want them to receive the alerts; either via email (free service) or text alerts (paid service). You can change or edit these names at any time. If you want them to be able to directly track your device, they would need your log-in and password to access the web-based service or mobile App.";
        if(ask.equalsIgnoreCase( "Why does the accuracy of my Tracki Device Improve over time?"))
            return "The initial location is the hardest as the Tracki device is connecting for the first time with four satellites and figuring out where in the world it is. Most often this requires taking the device outside for 5 or more minutes. If activating in a home you may notice the initial location reported is approximate to your home but not very accurate. As your locator continues to gather data outside of the home and then inside, you will see its accuracy improve.";
        // The backslashes escape quote marks that belong to the key. The expected text therefore
        // contains literal double quotes around plain view and clear view.
        if(ask.equalsIgnoreCase( "What does \"plain view\" or \"clear view\" of the sky mean?"))
            return "Your Tracki device needs to have a clear view of the sky so that the satellite signals can be received. “Clear View of the sky” means that the device needs to have an open line of sight to the GPS satellites in the sky. GPS was developed for shipping, aircraft and launch vehicles, which have an unobstructed view of the sky. GPS satellites are in constant motion, rising and setting. In a given 2 hour time window, four satellites may rise and set over the horizon. This means that a satellite fix that was obtainable fifteen minutes ago in a location may not be obtainable in the next try. The best location to get a satellite fix is on an open road. Roads provide a clear line of sight in the direction of the road, and often the buildings and trees are set back sufficiently that there is good visibility side to side. This is the ideal device location in order to get the initial fix or location for your device";
        // Matching is letter for letter, so the caller's text has to use this exact spelling of
        // every word in the key.
        if(ask.equalsIgnoreCase( "Does the Tracki device work the same in all locaitons and areas?"))
            return "No. The Tracki device works best in suburban areas such as neighborhoods, houses, schools, parks, and flatter regions. It can receive a GPS signal better in these areas because there is less obstruction of the GPS signal. The better line-of-sight the GPS has to the satellites, the more accurate the position will be. The Tracki device will work on a limited basis in cities where there are many high-rise buildings because the buildings decrease line of sight to the GPS signal causing errors in positioning.";
        if(ask.equalsIgnoreCase( "What is the accuracy of the GPS in the Tracki Device?"))
            return "Though there are restrictions placed by the military, today’s GPS receivers are extremely accurate thanks to their parallel multi-channel design. The Tracki device is usually accurate within 15 meters (~50 feet). Certain atmospheric factors and other sources of error may affect the accuracy. Due to technological limitations of the GPS satellites’ signals, we cannot guarantee that the GPS device will work 100% of the time. GPS signals connections may experience downtime, interruptions or dead spots.";

        // Any unmatched text, including an empty string, yields an empty string rather than null.
        // For a non-null ask the result is never null, and checkIfFAQ returns false for exactly
        // these inputs.
        return   "";
    }


    /**
     * Returns true when ask equals one of the same thirteen keys that getFAQQuestion checks,
     * ignoring case. Every answer there is non-empty, so true here means getFAQQuestion returns a
     * non-empty text for the same input. A null ask throws NullPointerException here too.
     */
    public static boolean checkIfFAQ(String ask){
        if(ask.equalsIgnoreCase( "How can the Tracki Device location be accessed?"))
            return true;
        if(ask.equalsIgnoreCase( "How far will my Tracki track or locate?"))
            return true;
        if(ask.equalsIgnoreCase( "Will my Tracki work anywhere?"))
            return true;
        if(ask.equalsIgnoreCase( "What is GPS?"))
            return true;
        if(ask.equalsIgnoreCase( "What is a Tracki device?"))
            return true;
        if(ask.equalsIgnoreCase( "Battery Save Mode"))
            return true;
        if(ask.equalsIgnoreCase( "What is standard warranty"))
            return true;
        if(ask.equalsIgnoreCase( "How often should I replace my Device?"))
            return true;
        if(ask.equalsIgnoreCase( "Can anyone track my Tracki Device?"))
            return true;
        if(ask.equalsIgnoreCase( "Why does the accuracy of my Tracki Device Improve over time?"))
            return true;
        if(ask.equalsIgnoreCase( "What does \"plain view\" or \"clear view\" of the sky mean?"))
            return true;
        if(ask.equalsIgnoreCase( "Does the Tracki device work the same in all locaitons and areas?"))
            return true;
        if(ask.equalsIgnoreCase( "What is the accuracy of the GPS in the Tracki Device?"))
            return true;
        // Reached only when none of the thirteen keys matched, which includes an empty ask.
        return false;
    }
}
