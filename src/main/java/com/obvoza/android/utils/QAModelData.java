/*
 * Builds an in-memory list of frequently asked questions about a tracker device and its apps. Each
 * entry is a QAModel made from a question string and an answer string. The entries are appended to
 * the public list field, and the same list is then returned. The constructor adds nothing, so the
 * list stays empty until the same-named method is called on the instance. The order of the calls
 * fixes the order of the entries, and a caller showing the list in order will show them that way.
 */
package com.obvoza.android.utils;

import com.obvoza.android.model.QAModel;

import java.util.ArrayList;

/**
 * Holds the FAQ entries in a mutable public list, so callers can read or change it directly as
 * well as through the returned reference.
 */
public class QAModelData {
    /**
     * Created once per instance and never replaced, so the reference returned by the loader is
     * this same object, and later changes through either one show in both.
     */
    public ArrayList<QAModel> list = new ArrayList<>();
    /**
     * The constructor is empty on purpose: creating an instance yields an empty list until the
     * method below is invoked.
     */
    public QAModelData() {
    }

    /**
     * This is an ordinary method, not a second constructor, because it declares a return type; new
     * QAModelData() alone does not run it. Each call appends all 35 entries to the existing list
     * without clearing it first. Calling it twice on one instance leaves 70 entries, with each
     * pair appearing twice.
     */
    public ArrayList<QAModel> QAModelData() {
        // One local variable is reassigned for every entry. This is safe because each new QAModel
        // is added to the list before the variable is pointed at the next one.
        QAModel qaModel = new QAModel("How can I make changes to my subscription?", "Please check your purchase information or contact our support team. Contact information can be found from the support section on the app or website.");
        list.add(qaModel);

        // The first three answers share the same text; only the question differs.
        qaModel = new QAModel("How can I check my bill?", "Please check your purchase information or contact our support team. Contact information can be found from the support section on the app or website.");
        list.add(qaModel);

        qaModel = new QAModel("How can I make changes to my payment information?", "Please check your purchase information or contact our support team. Contact information can be found from the support section on the app or website.");
        list.add(qaModel);

        qaModel = new QAModel("In what countries will my tracker work?", "Your tracker will work in any EU country.");
        list.add(qaModel);

        qaModel = new QAModel("How can I switch my tracker ON?", "Press and hold the power button for 2 seconds until the green light flashes twice.");
        list.add(qaModel);

        qaModel = new QAModel("How can I switch my tracker OFF?", "Press and hold the power button for until the red battery status light flashes red 8 times.");
        list.add(qaModel);

        qaModel = new QAModel("Why is the web portal not working?", "We recommend using Chrome, Internet explorer, Firefox or Safari when using the web portal. If you are experiencing any issues please contact support.");
        list.add(qaModel);

        qaModel = new QAModel("Why is my tracker not appearing on the map?", "First, place the device somewhere with a clear line of sight to the sky. Make sure the device is powered on. Remember that your device reports its location in interval, which can be changed at any time in the settings. For best and most accurate results, the device needs to be outside with a clear line of sight to the sky during those intervals.");
        list.add(qaModel);

        qaModel = new QAModel("Why is my tracker not working after charging?", "Once the tracker battery charge level reaches zero you must charge it and power it back on. After charging, switch it back on by holding the power button for 2 seconds until the status indicator flashes green twice.");
        list.add(qaModel);

        qaModel = new QAModel("How do I know my tracker is low battery?", "If the device is low on battery then the red light will flash intermittently.");
        list.add(qaModel);

        qaModel = new QAModel("How do zones work?", "Create a zone in the app or web portal. You can assign a tracker to send you notifications whenever it enters or leaves this zone. Each tracker can have up to 5 zones associated with it.");
        list.add(qaModel);

        qaModel = new QAModel("How can I delete a tracker\u2019s history?", "If you want to delete a trackers history please contact support.");
        list.add(qaModel);

        qaModel = new QAModel("How can I reset a tracker?", "If you want to reset a tracker please contact support.");
        list.add(qaModel);

        qaModel = new QAModel("How often does the tracker report its location?", "You can choose how often the tracker reports its locations. Remember that the more frequently this is, the shorter the battery life will be and you will need to charge the tracker more regularly. You can get an update anytime by going into the app or web portal and selecting update tracker location. ");
        list.add(qaModel);

        qaModel = new QAModel("My tracker doesn't charge, what do I do?", "Please contact support.");
        list.add(qaModel);

        // Adjacent literals joined with + are folded into one string at compile time. The embedded
        // \n\n pairs put blank lines between the green, red and blue light paragraphs when the
        // text is rendered with line breaks kept.
        qaModel = new QAModel("What do the status indicators mean?", "The green light shows that the device is connected to the GSM network. The Green light should flash twice when the device is powered on.\n" +
                "\n" +
                "The red light indicates battery, and will flash if it is low. To check the device is powered on, press the power button once and the light should flash once. When the device is powered off, the red light will flash 8 times.\n" +
                "\n" +
                "The blue light indicates if the devices is connected to GPS, the most accurate type of connection. To check this, press the power button once. If the device is connected to GPS then the blue light should flash once.");
        list.add(qaModel);

        // No entries are added between this one and the attachment question below, so these two
        // stay next to each other in the list.
        qaModel = new QAModel("The tracker has not reported its location for a long time.", "You can get an update anytime by going into the app or web portal and selecting update tracker location. If this does not work, and the tracker has battery and good signal strength, please contact support.");
        list.add(qaModel);



        // Each method sits on its own line, separated by \n. Some lines keep a trailing space
        // before the newline, so the string differs from a plain join by a few characters.
        qaModel = new QAModel("How can I attach the tracker to my items?", "The tracker is designed to be easy to attach using \n" +
                "Adhesive \n" +
                "Screws\n" +
                "Zip ties");
        list.add(qaModel);

        // The answer is a single literal and is stored exactly as written.
        qaModel = new QAModel("What is the size of the tracker?", "Size: 90z63x34.5mm");
        list.add(qaModel);

        qaModel = new QAModel("How can I view the location of my trackers?", "Your trackers can be monitored using our iOS or Android mobile application. A web application can also be accessed via\u00a0https://portal.example/tracker. ");
        list.add(qaModel);

        // The three platform lines are joined by \n into a single answer string with no trailing
        // newline.
        qaModel = new QAModel("What device do I need to use the app or mobile app?", "iOS - support for iOS11 and newer\n" +
                "Android - support for Lollipop and newer\n" +
                "Web application - Chrome, Firefox, Internet explorer, Edge, Safari on macOS");
        list.add(qaModel);

        // The answer is two sentences split by a \n and ends with a trailing space.
        qaModel = new QAModel("How is access to the application secured?", "For the login process, the application uses Two Factor Authentication.\n" +
                "You must first enter your email address and password. A code will be sent to your email address, this is a temporary code that you need to enter into the application. ");
        list.add(qaModel);

        qaModel = new QAModel("What is the 'keep me logged in' option?", "If you select \u2018Keep me logged in for 60 days\u2019 the application will keep you logged in for a period of 60 days and you will not need to enter details to access the application. This is less secure than the default login process.");
        list.add(qaModel);

        qaModel = new QAModel("What is the 'remember my code' option?", "If you select \u2018Remember my code for 60 days\u2019 the application will require an email address and password, but you will not require a temporary code to get access to your application. This is less secure than the default login process.");
        list.add(qaModel);

        qaModel = new QAModel("Can I change my password?", "When logged into the application you can change your password in the account settings section of the application. If you have forgotten your password click on the forgotten password link on the login page and follow the instructions, we will need to verify your identity by sending an SMS to your mobile number.");
        list.add(qaModel);

        // The 24-hour figure appears only in this answer text; nothing in this class enforces it.
        qaModel = new QAModel("Can I give a team member access to my account?", "You cannot share devices between accounts. You can provide temporary access to all your device locations by selecting \u2018Share\u2019 and sharing the temporary link. This will give anyone with the link visibility of all your tracker locations for a period of 24 hours.");
        list.add(qaModel);

        // The three location methods are listed one per line, most precise first, matching the
        // order the answer text describes.
        qaModel = new QAModel("How is the tracker location determined and how accurate is it?", "The tracker uses three location methods and will use the most accurate method available in a given location:\n" +
                "GPS (location approx. 5-10m)\n" +
                "WiFi/SSID (location approx. 20-100m)\n" +
                "Cell-ID (location approx. 50-1000m)");
        list.add(qaModel);

        qaModel = new QAModel("What network does the tracker connect to?", "The tracker works by connecting to the GSM network. ");
        list.add(qaModel);

        qaModel = new QAModel("Can I see the history of tracker locations?", "To view the past locations of the tracker first select the tracker on the map and then select 'View tracker history\u2019.");
        list.add(qaModel);

        qaModel = new QAModel("How long is the location history of the tracker stored?", "Location history is stored for\u00a0up to 1 year.");
        list.add(qaModel);

        qaModel = new QAModel("How many zones can I link with a tracker?", "You can link up to 5 zones to an individual tracker, However there is no limit to the number of zones per account.");
        list.add(qaModel);

        qaModel = new QAModel("What type of map does the application show?", "You may switch between standard map and satellite map. In both cases street names are overlaid onto the map.");
        list.add(qaModel);

        qaModel = new QAModel("How long will the battery last?", "The battery could last up to one year. In practice, the battery life may be shorter or longer depending on usage.");
        list.add(qaModel);

        qaModel = new QAModel("Do I need to do anything to start using the device?", "We recommend that you fully charge your device before you start to use it.");
        list.add(qaModel);

        qaModel = new QAModel("How do I charge the device battery?", "The tracker comes with a USB-C charging cable, you will need to plug this into a USB outlet. You will see a red light flashing to show the tracker is charging.");
        list.add(qaModel);

        // Returns the field itself, not a copy, so changes the caller makes to the result also
        // change this instance's list.
        return list;

    }
}
