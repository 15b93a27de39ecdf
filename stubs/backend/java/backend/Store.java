// Stand-in for the app's backend server, which can't be had: the state it keeps (loaded from data.json at start,
// then changed in memory by the app's calls) and the answers it computes in the shapes the app's code reads.
// Codes and password-recovery mails are "sent" by appending "<to>\t<kind>\t<text>" lines to the outbox file;
// push tokens are written to the tokens file as "<user_id>\t<token>\t<lang>" lines.
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Store {

    static class City { int city_id; String name_en, name_ar; }
    static class How { int how_id; String how_en, how_ar; }
    static class Faq { String question_en, answer_en, question_ar, answer_ar; }
    static class Proff { int proff_id, parent_id; String name_en, name_ar, proff_img; }
    static class Offer { String offer_code; double discount; }
    static class Service { int proff_id; double price; }
    static class Gallery { int ug_id; String user_gall; }
    static class Fav { int ufav_id, user_id, provider_id; }

    /** Users and providers share one id space; type is "user" or "provider". */
    static class Account {
        int id;
        String type = "user", firstname, lastname, email, mobile, password, code;
        int is_active;
        String address, zip, apt_num, bio, skills, img, header;
        Integer city_id, how_id;
        double rate;
        int rate_count, is_verified;
        List<Service> services = new ArrayList<>();
        List<Gallery> gallery = new ArrayList<>();
        List<String> testimonials = new ArrayList<>();
    }

    /** status: waiting, accept, onway, reschedule, finish, cancel. provider_id 0 = no provider yet. */
    static class Order {
        int order_id, user_id, provider_id, payment_paid;
        String status, order_date, order_time, order_lat, order_lng, offer_code = "0";
        String customer_rate = "0", is_rescheduled = "0", provider_lat, provider_lng, payment_type, transaction;
        List<Integer> sub_proff = new ArrayList<>();
        long age_minutes, created;
    }

    static class Data {
        int offer_window_minutes = 30;
        Map<String, String> settings = new HashMap<>(), terms = new HashMap<>();
        List<City> cities = new ArrayList<>();
        List<How> how_heard = new ArrayList<>();
        List<Faq> faq = new ArrayList<>();
        List<Proff> professions = new ArrayList<>();
        List<Offer> offers = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Fav> favourites = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    private static final int PAGE_SIZE = 5;
    private static final String[] BRANDS = {"visa", "master", "mada"};

    private final Data d;
    private final File outbox, tokensFile, uploadDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, String[]> tokens = new LinkedHashMap<>();
    private final Map<String, String[]> checkouts = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, Object>> reviews = new ArrayList<>(), contacts = new ArrayList<>();
    private int nextAccount, nextOrder, nextFav;
    private boolean ar;

    Store(String dataFile, String outboxFile, String tokensFile, String uploadDir) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(in, Data.class);
        }
        outbox = new File(outboxFile);
        this.tokensFile = new File(tokensFile);
        this.uploadDir = new File(uploadDir);
        new FileOutputStream(outbox).close();
        writeTokens();
        long now = System.currentTimeMillis();
        for (Account a : d.accounts) {
            nextAccount = Math.max(nextAccount, a.id + 1);
            if (a.is_active == 0 && a.code == null && "user".equals(a.type)) {
                a.code = newCode(null);
                send(a.email, "code", a.code);
            }
        }
        for (Order o : d.orders) {
            nextOrder = Math.max(nextOrder, o.order_id + 1);
            o.created = now - o.age_minutes * 60000L;
        }
        for (Fav f : d.favourites) {
            nextFav = Math.max(nextFav, f.ufav_id + 1);
        }
        nextFav = Math.max(nextFav, 1);
    }

    /** The answer to /api/name, or null for an unknown name. lang: the request's lang header. */
    synchronized Map<String, Object> call(String name, Map<String, String> p, String lang) throws IOException {
        ar = "ar".equalsIgnoreCase(lang);
        switch (name) {
            case "LoginUser": return loginUser(p);
            case "RegisterUser": return registerUser(p);
            case "ConfirmRegister": return confirmRegister(p);
            case "ResendCode": return resendCode(p);
            case "ForgetPassword": return forgetPassword(p);
            case "EditUserPassword": return editUserPassword(p);
            case "EditUserProfile": return editUserProfile(p);
            case "ViewProvider": return viewProvider(p);
            case "GetCity": return getCity();
            case "HowHeardAbout": return howHeardAbout();
            case "SetToken": return setToken(p);
            case "removeToken": return removeToken(p);
            case "GetTerms": return getTerms();
            case "GetMainProfessions": return professions(0);
            case "GetSubProfessions": return professions(num(p, "proff_id"));
            case "checkBookAvailability": return checkBookAvailability(p);
            case "CheckPromoCode": return checkPromoCode(p);
            case "BookService": return bookService(p);
            case "UserActiveWaitingBookings": return userActiveWaitingBookings(p);
            case "GetBookingWaitingProviders": return getBookingWaitingProviders(p);
            case "AcceptProviderOffer": return acceptProviderOffer(p);
            case "ChangeBookingStatusByUser": return changeBookingStatusByUser(p);
            case "GetSettings": return getSettings();
            case "AddToFavourites": return addToFavourites(p);
            case "RemoveFavourite": return removeFavourite(p);
            case "GetMyFavourites": return getMyFavourites(p);
            case "GetProviderProffs": return getProviderProffs(p);
            case "UserBookingHistory": return userBookingHistory(p);
            case "GetOrderDetails": return getOrderDetails(p);
            case "UserBookReschedule": return userBookReschedule(p);
            case "PrepareTheCheckout": return prepareTheCheckout(p);
            case "makeOrderPaid": return makeOrderPaid(p);
            case "ContactUs": return contactUs(p);
            case "GetFaq": return getFaq();
            case "Review": return review(p);
            default: return null;
        }
    }

    /** An uploaded image, else a file shipped in the upload folder, else null. */
    synchronized byte[] upload(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        File f = new File(uploadDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }

    // ---- account ----

    private Map<String, Object> loginUser(Map<String, String> p) {
        String login = s(p, "login"), password = s(p, "password");
        if (login.isEmpty() || password.isEmpty()) {
            return fail(t("Please enter your e-mail and password", "الرجاء إدخال البريد الإلكتروني وكلمة المرور"));
        }
        Account a = null;
        for (Account x : d.accounts) {
            if ("user".equals(x.type) && (login.equalsIgnoreCase(x.email) || login.equals(x.mobile))) {
                a = x;
            }
        }
        if (a == null || !password.equals(a.password)) {
            return fail(t("Wrong e-mail or password", "البريد الإلكتروني أو كلمة المرور غير صحيحة"));
        }
        String message = a.is_active == 1 ? t("Welcome back", "مرحبا بعودتك")
                : t("Please confirm your account with the code we sent you", "الرجاء تأكيد حسابك بالرمز الذي أرسلناه إليك");
        return obj("status", "1", "message", message, "data", obj("user", userJson(a)));
    }

    private Map<String, Object> registerUser(Map<String, String> p) throws IOException {
        String email = s(p, "email"), password = s(p, "password");
        if (s(p, "firstname").isEmpty() || email.isEmpty() || password.isEmpty()) {
            return fail(t("Please enter your name, e-mail and password", "الرجاء إدخال الاسم والبريد الإلكتروني وكلمة المرور"));
        }
        if (emailTaken(email, 0)) {
            return fail(t("This e-mail is already registered", "هذا البريد الإلكتروني مسجل من قبل"));
        }
        Account a = new Account();
        a.id = nextAccount++;
        a.firstname = s(p, "firstname");
        a.lastname = s(p, "lastname");
        a.email = email;
        a.mobile = s(p, "mobile");
        a.password = password;
        a.city_id = city(num(p, "city_id")) == null ? null : num(p, "city_id");
        for (How h : d.how_heard) {
            if (h.how_id == num(p, "how_id")) {
                a.how_id = h.how_id;
            }
        }
        a.code = newCode(null);
        d.accounts.add(a);
        send(a.email, "code", a.code);
        return obj("status", "1", "message", t("Your account was created. We sent a confirmation code to your e-mail",
                "تم إنشاء حسابك. أرسلنا رمز التأكيد إلى بريدك الإلكتروني"), "data", obj("user", userJson(a)));
    }

    private Map<String, Object> confirmRegister(Map<String, String> p) {
        Account a = user(num(p, "user_id"));
        if (a == null) {
            return fail(t("Unknown account", "حساب غير معروف"));
        }
        if (a.code == null || !a.code.equals(s(p, "code"))) {
            return fail(t("Wrong code", "الرمز غير صحيح"));
        }
        a.is_active = 1;
        return ok(t("Your account is confirmed", "تم تأكيد حسابك"));
    }

    private Map<String, Object> resendCode(Map<String, String> p) throws IOException {
        Account a = user(num(p, "user_id"));
        if (a == null) {
            return fail(t("Unknown account", "حساب غير معروف"));
        }
        if (a.is_active == 1) {
            return fail(t("Your account is already confirmed", "حسابك مؤكد من قبل"));
        }
        a.code = newCode(a.code);
        send(a.email, "code", a.code);
        return ok(t("We sent you a new code", "أرسلنا إليك رمزا جديدا"));
    }

    private Map<String, Object> forgetPassword(Map<String, String> p) throws IOException {
        String recover = s(p, "recover");
        for (Account a : d.accounts) {
            if ("user".equals(a.type) && !recover.isEmpty() && (recover.equalsIgnoreCase(a.email) || recover.equals(a.mobile))) {
                send(a.email, "recover", "Password reset requested for " + a.email + ". Reset code: "
                        + (100000 + random.nextInt(900000)));
                return ok(t("We sent you an e-mail to reset your password", "أرسلنا إليك بريدا لإعادة تعيين كلمة المرور"));
            }
        }
        return fail(t("No account uses this e-mail", "لا يوجد حساب بهذا البريد الإلكتروني"));
    }

    private Map<String, Object> editUserPassword(Map<String, String> p) {
        Account a = user(num(p, "user_id"));
        if (a == null) {
            return fail(t("Unknown account", "حساب غير معروف"));
        }
        if (!s(p, "cpassword").equals(a.password)) {
            return fail(t("Your current password is wrong", "كلمة المرور الحالية غير صحيحة"));
        }
        if (s(p, "npassword").length() < 5) {
            return fail(t("The new password needs at least 5 characters", "يجب أن تتكون كلمة المرور الجديدة من 5 أحرف على الأقل"));
        }
        a.password = s(p, "npassword");
        return ok(t("Your password was changed", "تم تغيير كلمة المرور"));
    }

    private Map<String, Object> editUserProfile(Map<String, String> p) {
        Account a = user(num(p, "user_id"));
        if (a == null) {
            return fail(t("Unknown account", "حساب غير معروف"));
        }
        String email = s(p, "email");
        if (s(p, "firstname").isEmpty() || email.isEmpty()) {
            return fail(t("Please enter your name and e-mail", "الرجاء إدخال الاسم والبريد الإلكتروني"));
        }
        if (emailTaken(email, a.id)) {
            return fail(t("This e-mail is already registered", "هذا البريد الإلكتروني مسجل من قبل"));
        }
        byte[] img, header;
        try {
            img = s(p, "user_img").isEmpty() ? null : Base64.getMimeDecoder().decode(s(p, "user_img"));
            header = s(p, "user_header").isEmpty() ? null : Base64.getMimeDecoder().decode(s(p, "user_header"));
        } catch (IllegalArgumentException e) {
            img = header = new byte[0];
        }
        if ((img != null && type(img) == null) || (header != null && type(header) == null)) {
            return fail(t("The picture could not be read", "تعذر قراءة الصورة"));
        }
        a.firstname = s(p, "firstname");
        a.lastname = s(p, "lastname");
        a.email = email;
        a.mobile = s(p, "mobile");
        a.zip = orNull(s(p, "zip_code"));
        a.apt_num = orNull(s(p, "apt_num"));
        a.address = orNull(s(p, "address"));
        if (city(num(p, "city_id")) != null) {
            a.city_id = num(p, "city_id");
        }
        if (img != null) {
            a.img = store(a, "img", img);
        }
        if (header != null) {
            a.header = store(a, "header", header);
        }
        return obj("status", "1", "message", t("Your profile was saved", "تم حفظ ملفك الشخصي"), "data", obj("user", userJson(a)));
    }

    private Map<String, Object> viewProvider(Map<String, String> p) {
        Account a = account(num(p, "provider_id"));
        if (a == null) {
            return fail(t("Not found", "غير موجود"));
        }
        int favCount = 0;
        for (Fav f : d.favourites) {
            if ("provider".equals(a.type) ? f.provider_id == a.id : f.user_id == a.id) {
                favCount++;
            }
        }
        City city = a.city_id == null ? null : city(a.city_id);
        Map<String, Object> provider = obj("is_verified", a.is_verified, "user_rate", rate(a),
                "user_firstname", a.firstname, "user_lastname", a.lastname, "user_img", a.img, "user_header", a.header,
                "fav_count", String.valueOf(favCount), "user_address", a.address, "skills", a.skills, "user_bio", a.bio,
                "user_zip", a.zip, "user_email", a.email, "user_apt_num", a.apt_num, "user_mobile", a.mobile,
                "city_id", city == null ? null : String.valueOf(city.city_id),
                "city_name", city == null ? null : t(city.name_en, city.name_ar));
        List<Object> gallery = new ArrayList<>(), testimonials = new ArrayList<>();
        for (Gallery g : a.gallery) {
            gallery.add(obj("ug_id", g.ug_id, "user_gall", g.user_gall));
        }
        for (String text : a.testimonials) {
            testimonials.add(obj("testimonial", text));
        }
        return obj("status", "1", "message", "", "data", obj("is_fav", fav(num(p, "user_id"), a.id) == null ? 0 : 1,
                "provider", provider, "gallery", gallery, "testimonials", testimonials));
    }

    private Map<String, Object> getCity() {
        List<Object> list = new ArrayList<>();
        for (City c : d.cities) {
            list.add(obj("city_id", c.city_id, "name", t(c.name_en, c.name_ar)));
        }
        return data(list);
    }

    private Map<String, Object> howHeardAbout() {
        List<Object> list = new ArrayList<>();
        for (How h : d.how_heard) {
            list.add(obj("how_id", h.how_id, "how", t(h.how_en, h.how_ar)));
        }
        return data(list);
    }

    private Map<String, Object> setToken(Map<String, String> p) throws IOException {
        Account a = user(num(p, "user_id"));
        if (a == null || s(p, "token").isEmpty()) {
            return fail("Unknown account or empty token");
        }
        tokens.put(a.id, new String[]{s(p, "token"), s(p, "lang")});
        writeTokens();
        return ok("Token saved");
    }

    private Map<String, Object> removeToken(Map<String, String> p) throws IOException {
        tokens.remove(num(p, "user_id"));
        writeTokens();
        return ok("Token removed");
    }

    private Map<String, Object> getTerms() {
        String terms = ar ? d.terms.get("ar") : d.terms.get("en");
        return obj("status", "1", "message", "", "data", obj("terms", terms));
    }

    // ---- services and booking ----

    /** Main professions for parent 0, else the sub-professions of that main profession. */
    private Map<String, Object> professions(int parent) {
        List<Object> list = new ArrayList<>();
        for (Proff x : d.professions) {
            if (x.parent_id == parent) {
                list.add(obj("proff_id", x.proff_id, "name", t(x.name_en, x.name_ar), "proff_img", x.proff_img));
            }
        }
        return data(list);
    }

    private Map<String, Object> checkBookAvailability(Map<String, String> p) {
        List<Integer> subs = subList(s(p, "sub_proff"));
        if (subs == null) {
            return fail(t("Please choose the services you need", "الرجاء اختيار الخدمات التي تحتاجها"));
        }
        if (providersFor(subs).isEmpty()) {
            return fail(t("No provider offers all of the chosen services right now", "لا يوجد حاليا مقدم خدمة يقدم كل الخدمات المختارة"));
        }
        return ok(t("Providers are available for these services", "يوجد مقدمو خدمة متاحون لهذه الخدمات"));
    }

    private Map<String, Object> checkPromoCode(Map<String, String> p) {
        Offer offer = offer(s(p, "offer_code"));
        if (offer == null) {
            return fail(t("This offer code is not valid", "رمز العرض غير صالح"));
        }
        return ok(t("Offer code accepted: " + money(offer.discount) + "% off", "تم قبول رمز العرض: خصم " + money(offer.discount) + "%"));
    }

    private Map<String, Object> bookService(Map<String, String> p) {
        Account u = user(num(p, "user_id"));
        if (u == null || u.is_active != 1) {
            return fail(t("Please log in with a confirmed account", "الرجاء تسجيل الدخول بحساب مؤكد"));
        }
        List<Integer> subs = subList(s(p, "sub_proff"));
        if (subs == null) {
            return fail(t("Please choose the services you need", "الرجاء اختيار الخدمات التي تحتاجها"));
        }
        String date = normal(s(p, "order_date"), "y-M-d", "yyyy-MM-dd"), time = normal(s(p, "order_time"), "H:m", "HH:mm");
        if (date == null || time == null) {
            return fail(t("Please choose a valid date and time", "الرجاء اختيار تاريخ ووقت صحيحين"));
        }
        double lat, lng;
        try {
            lat = Double.parseDouble(s(p, "order_lat"));
            lng = Double.parseDouble(s(p, "order_lng"));
        } catch (NumberFormatException e) {
            lat = lng = 0;
        }
        if (lat == 0) {
            return fail(t("Please choose your location", "الرجاء تحديد موقعك"));
        }
        String code = s(p, "offer_code");
        Offer offer = offer(code);
        if (!code.isEmpty() && !"0".equals(code) && offer == null) {
            return fail(t("This offer code is not valid", "رمز العرض غير صالح"));
        }
        int providerId = 0;
        if ("fav".equals(s(p, "type"))) {
            Account pr = provider(num(p, "provider_id"));
            if (pr == null || !offersAll(pr, subs)) {
                return fail(t("This provider does not offer all of the chosen services", "مقدم الخدمة لا يقدم كل الخدمات المختارة"));
            }
            providerId = pr.id;
        } else if (providersFor(subs).isEmpty()) {
            return fail(t("No provider offers all of the chosen services right now", "لا يوجد حاليا مقدم خدمة يقدم كل الخدمات المختارة"));
        }
        Order o = new Order();
        o.order_id = nextOrder++;
        o.user_id = u.id;
        o.provider_id = providerId;
        o.status = "waiting";
        o.order_date = date;
        o.order_time = time;
        o.order_lat = s(p, "order_lat");
        o.order_lng = s(p, "order_lng");
        o.offer_code = offer == null ? "0" : offer.offer_code;
        o.sub_proff = subs;
        o.created = System.currentTimeMillis();
        d.orders.add(o);
        return ok(t("Your booking was sent", "تم إرسال طلب الحجز"));
    }

    private Map<String, Object> userActiveWaitingBookings(Map<String, String> p) {
        List<Order> open = new ArrayList<>();
        for (Order o : ordersOf(num(p, "user_id"))) {
            if (!"cancel".equals(o.status) && !"finish".equals(o.status)) {
                open.add(o);
            }
        }
        int page = Math.max(1, num(p, "page"));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < open.size() && i < page * PAGE_SIZE; i++) {
            list.add(orderRow(open.get(i), false));
        }
        return data(list);
    }

    private Map<String, Object> getBookingWaitingProviders(Map<String, String> p) {
        Order o = order(num(p, "order_id"));
        List<Object> list = new ArrayList<>();
        long left = 0;
        boolean found = o != null && o.user_id == num(p, "user_id");
        if (found) {
            left = Math.max(0, (o.created + d.offer_window_minutes * 60000L - System.currentTimeMillis()) / 1000);
            for (Account pr : providersFor(o.sub_proff)) {
                if (o.provider_id == 0 || o.provider_id == pr.id) {
                    list.add(obj("provider_id", pr.id, "user_firstname", pr.firstname, "user_lastname", pr.lastname,
                            "user_img", pr.img, "user_rate", rate(pr), "order_total", money(total(o, pr)),
                            "skills", pr.skills, "order_id", String.valueOf(o.order_id)));
                }
            }
        }
        return obj("status", found ? "1" : "0", "message", "", "data", obj("remainingIn",
                String.format(Locale.US, "%d:%02d", left / 60, left % 60), "remainingInSeconds", left, "providers", list));
    }

    private Map<String, Object> acceptProviderOffer(Map<String, String> p) {
        Order o = order(num(p, "order_id"));
        Account pr = provider(num(p, "provider_id"));
        if (o == null || o.user_id != num(p, "user_id") || pr == null) {
            return fail(t("Order or provider not found", "الطلب أو مقدم الخدمة غير موجود"));
        }
        if ("cancel".equals(o.status) || "finish".equals(o.status)) {
            return fail(t("This booking is closed", "هذا الحجز مغلق"));
        }
        if (o.provider_id == pr.id && !"waiting".equals(o.status)) {
            return ok(t("You accepted this provider's offer", "تم قبول عرض مقدم الخدمة"));
        }
        if (!"waiting".equals(o.status) || (o.provider_id != 0 && o.provider_id != pr.id)) {
            return fail(t("This booking already has a provider", "هذا الحجز لديه مقدم خدمة بالفعل"));
        }
        if (!offersAll(pr, o.sub_proff)) {
            return fail(t("This provider does not offer all of the booked services", "مقدم الخدمة لا يقدم كل الخدمات المحجوزة"));
        }
        o.provider_id = pr.id;
        o.status = "accept";
        return ok(t("You accepted this provider's offer", "تم قبول عرض مقدم الخدمة"));
    }

    // ---- providers and favourites ----

    private Map<String, Object> changeBookingStatusByUser(Map<String, String> p) {
        Order o = order(num(p, "order_id"));
        if (!"cancel".equals(s(p, "status")) || o == null) {
            return fail(t("Order not found", "الطلب غير موجود"));
        }
        if ("cancel".equals(o.status)) {
            return ok(t("Your booking was cancelled", "تم إلغاء الحجز"));
        }
        if ("finish".equals(o.status) || "onway".equals(o.status) || "1".equals(o.is_rescheduled)) {
            return fail(t("This booking can no longer be cancelled", "لم يعد بالإمكان إلغاء هذا الحجز"));
        }
        o.status = "cancel";
        return ok(t("Your booking was cancelled", "تم إلغاء الحجز"));
    }

    private Map<String, Object> getSettings() {
        return obj("status", "1", "message", "", "data",
                obj("cancel_fee", d.settings.get("cancel_fee"), "app_mobile", d.settings.get("app_mobile")));
    }

    private Map<String, Object> addToFavourites(Map<String, String> p) {
        Account u = user(num(p, "user_id")), pr = provider(num(p, "provider_id"));
        if (u == null || pr == null) {
            return fail(t("Account or provider not found", "الحساب أو مقدم الخدمة غير موجود"));
        }
        if (fav(u.id, pr.id) == null) {
            Fav f = new Fav();
            f.ufav_id = nextFav++;
            f.user_id = u.id;
            f.provider_id = pr.id;
            d.favourites.add(f);
        }
        return ok(t("Added to your favourites", "تمت الإضافة إلى المفضلة"));
    }

    private Map<String, Object> removeFavourite(Map<String, String> p) {
        Fav f = fav(num(p, "user_id"), num(p, "provider_id"));
        if (f != null) {
            d.favourites.remove(f);
        }
        return ok(t("Removed from your favourites", "تمت الإزالة من المفضلة"));
    }

    private Map<String, Object> getMyFavourites(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Fav f : d.favourites) {
            Account pr = account(f.provider_id);
            if (f.user_id == num(p, "user_id") && pr != null) {
                double lowest = 0;
                for (Service s : pr.services) {
                    lowest = lowest == 0 ? s.price : Math.min(lowest, s.price);
                }
                list.add(obj("provider_id", pr.id, "user_firstname", pr.firstname, "user_lastname", pr.lastname,
                        "user_img", pr.img, "user_rate", rate(pr), "user_price", money(lowest), "ufav_id", String.valueOf(f.ufav_id)));
            }
        }
        return obj("status", "1", "message", "", "data", obj("favourites", list));
    }

    private Map<String, Object> getProviderProffs(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        Account pr = provider(num(p, "provider_id"));
        for (Service s : pr == null ? new ArrayList<Service>() : pr.services) {
            Proff x = proff(s.proff_id);
            if (x != null) {
                list.add(obj("proff_id", x.proff_id, "proff_img", x.proff_img, "proff_name", x.name_ar, "proff_name_en", x.name_en));
            }
        }
        return data(list);
    }

    // ---- orders ----

    private Map<String, Object> userBookingHistory(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Order o : ordersOf(num(p, "user_id"))) {
            list.add(orderRow(o, true));
        }
        return data(list);
    }

    private Map<String, Object> getOrderDetails(Map<String, String> p) {
        Order o = order(num(p, "order_id"));
        if (o == null) {
            return fail(t("Order not found", "الطلب غير موجود"));
        }
        Account u = account(o.user_id), pr = provider(o.provider_id);
        List<Object> subs = new ArrayList<>();
        for (int id : o.sub_proff) {
            Proff x = proff(id);
            subs.add(obj("proff_name", x == null ? "" : t(x.name_en, x.name_ar), "proff_img", x == null ? "" : x.proff_img,
                    "proff_price", money(price(pr, id))));
        }
        Offer offer = offer(o.offer_code);
        return obj("status", "1", "message", "", "data", obj("order_id", String.valueOf(o.order_id), "order_status", o.status,
                "user_name", name(u), "provider_name", name(pr), "order_date", o.order_date, "order_time", o.order_time,
                "offer_discount", offer == null ? "0" : money(offer.discount), "payment_paid", o.payment_paid,
                "order_total", total(o, pr), "order_lat", o.order_lat, "order_lng", o.order_lng, "sub_proff", subs,
                "provider_lat", o.provider_lat == null ? "0" : o.provider_lat,
                "provider_lng", o.provider_lng == null ? "0" : o.provider_lng,
                "provider_id", String.valueOf(o.provider_id), "customer_rate", o.customer_rate));
    }

    private Map<String, Object> userBookReschedule(Map<String, String> p) {
        Order o = order(num(p, "order_id"));
        if (o == null || o.user_id != num(p, "user_id")) {
            return fail(t("Order not found", "الطلب غير موجود"));
        }
        if ("cancel".equals(o.status) || "finish".equals(o.status)) {
            return fail(t("This booking is closed", "هذا الحجز مغلق"));
        }
        String date = normal(s(p, "order_date"), "y-M-d", "yyyy-MM-dd"), time = normal(s(p, "order_time"), "H:m", "HH:mm");
        if (date == null || time == null) {
            return fail(t("Please choose a valid date and time", "الرجاء اختيار تاريخ ووقت صحيحين"));
        }
        o.order_date = date;
        o.order_time = time;
        o.status = o.provider_id == 0 ? o.status : "reschedule";
        o.is_rescheduled = "1";
        return ok(t("Your booking was rescheduled", "تم تغيير موعد الحجز"));
    }

    private Map<String, Object> prepareTheCheckout(Map<String, String> p) {
        Order o = order(num(p, "order_id"));
        String brand = null;
        for (String b : BRANDS) {
            if (b.equalsIgnoreCase(s(p, "brand"))) {
                brand = b;
            }
        }
        if (o == null || brand == null || o.payment_paid == 1 || "cancel".equals(o.status)) {
            return fail(t("This order can't be paid", "لا يمكن دفع هذا الطلب"));
        }
        String id = hex(16);
        checkouts.put(id, new String[]{String.valueOf(o.order_id), brand});
        return obj("status", "1", "message", "", "id", id);
    }

    private Map<String, Object> makeOrderPaid(Map<String, String> p) {
        Order o = order(num(p, "order_id"));
        int status = 0;
        if (o != null && o.user_id == num(p, "user_id")) {
            for (String[] c : checkouts.values()) {
                if (o.payment_paid == 0 && c[0].equals(String.valueOf(o.order_id)) && c[1].equalsIgnoreCase(s(p, "type"))) {
                    o.payment_paid = 1;
                    o.payment_type = c[1];
                    o.transaction = s(p, "transaction");
                }
            }
            status = o.payment_paid;
        }
        return obj("status", String.valueOf(status), "message", status == 1 ? t("Paid", "تم الدفع") : t("Not paid", "لم يتم الدفع"),
                "data", obj("status", status));
    }

    private Map<String, Object> contactUs(Map<String, String> p) throws IOException {
        if (s(p, "message").isEmpty()) {
            return fail(t("Please write your message", "الرجاء كتابة رسالتك"));
        }
        String type = s(p, "type").isEmpty() ? "contact" : s(p, "type");
        contacts.add(obj("type", type, "name", s(p, "name"), "email", s(p, "email"), "message", s(p, "message")));
        send("support", type, "name=" + s(p, "name") + "; email=" + s(p, "email") + "; message=" + s(p, "message"));
        return ok(t("Thank you, we received your message", "شكرا لك، استلمنا رسالتك"));
    }

    private Map<String, Object> getFaq() {
        List<Object> list = new ArrayList<>();
        for (Faq f : d.faq) {
            list.add(obj("question", t(f.question_en, f.question_ar), "answer", t(f.answer_en, f.answer_ar)));
        }
        return data(list);
    }

    private Map<String, Object> review(Map<String, String> p) {
        Order o = order(num(p, "order_id"));
        Account pr = provider(num(p, "user_id"));
        if (o == null || o.user_id != num(p, "user_from") || pr == null || o.provider_id != pr.id) {
            return fail(t("Order not found", "الطلب غير موجود"));
        }
        if (!"finish".equals(o.status)) {
            return fail(t("You can rate a provider once the order is finished", "يمكنك التقييم بعد انتهاء الطلب"));
        }
        if (!"0".equals(o.customer_rate)) {
            return fail(t("You rated this order before", "قمت بتقييم هذا الطلب من قبل"));
        }
        float rate;
        try {
            rate = Float.parseFloat(s(p, "rate"));
        } catch (NumberFormatException e) {
            rate = 0;
        }
        if (!(rate > 0 && rate <= 5)) {
            return fail(t("Please choose a rating", "الرجاء اختيار التقييم"));
        }
        pr.rate = (pr.rate * pr.rate_count + rate) / (pr.rate_count + 1);
        pr.rate_count++;
        o.customer_rate = String.valueOf(rate);
        reviews.add(obj("order_id", o.order_id, "user_from", o.user_id, "provider_id", pr.id, "rate", rate,
                "review", s(p, "rev_review"), "type", s(p, "type")));
        return ok(t("Thank you for your feedback", "شكرا لتقييمك"));
    }

    // ---- helpers ----

    /** A row of UserActiveWaitingBookings, or of UserBookingHistory (with customer_rate). */
    private Map<String, Object> orderRow(Order o, boolean history) {
        Account pr = provider(o.provider_id);
        Map<String, Object> row = obj("order_id", o.order_id, "provider_name", name(pr), "provider_img", pr == null ? "" : pr.img,
                "order_time", o.order_time, "order_date", o.order_date, "provider_rate", pr == null ? "" : rate(pr),
                "order_status", o.status, "provider_id", String.valueOf(o.provider_id), "order_total", money(total(o, pr)),
                "skills", pr == null ? "" : pr.skills, "order_date_schedule", o.order_date + " " + o.order_time,
                "is_rescheduled", o.is_rescheduled);
        if (history) {
            row.put("customer_rate", o.customer_rate);
        }
        return row;
    }

    /** The user's orders, newest first. */
    private List<Order> ordersOf(int userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : d.orders) {
            if (o.user_id == userId) {
                list.add(o);
            }
        }
        list.sort((a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : b.order_id - a.order_id);
        return list;
    }

    /** The order's total at the provider's prices less the offer discount; 0 without a provider. */
    private double total(Order o, Account pr) {
        if (pr == null) {
            return 0;
        }
        double sum = 0;
        for (int id : o.sub_proff) {
            sum += price(pr, id);
        }
        Offer offer = offer(o.offer_code);
        return Math.round(sum * (100 - (offer == null ? 0 : offer.discount))) / 100.0;
    }

    private double price(Account pr, int proffId) {
        for (Service s : pr == null ? new ArrayList<Service>() : pr.services) {
            if (s.proff_id == proffId) {
                return s.price;
            }
        }
        return 0;
    }

    private boolean offersAll(Account pr, List<Integer> subs) {
        for (int id : subs) {
            boolean found = false;
            for (Service s : pr.services) {
                found |= s.proff_id == id;
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private List<Account> providersFor(List<Integer> subs) {
        List<Account> list = new ArrayList<>();
        for (Account a : d.accounts) {
            if ("provider".equals(a.type) && a.is_active == 1 && offersAll(a, subs)) {
                list.add(a);
            }
        }
        return list;
    }

    /** "[3, 7]" to [3, 7]; null when empty, malformed or naming something that is no sub-profession. */
    private List<Integer> subList(String text) {
        List<Integer> list = new ArrayList<>();
        String inner = text.replace("[", "").replace("]", "").trim();
        if (inner.isEmpty()) {
            return null;
        }
        try {
            for (String part : inner.split(",")) {
                int id = Integer.parseInt(part.trim());
                Proff x = proff(id);
                if (x == null || x.parent_id == 0) {
                    return null;
                }
                if (!list.contains(id)) {
                    list.add(id);
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return list;
    }

    private Map<String, Object> userJson(Account a) {
        return obj("user_id", String.valueOf(a.id), "user_email", a.email, "user_firstname", a.firstname,
                "user_lastname", a.lastname, "user_mobile", a.mobile, "user_header", a.header, "user_img", a.img,
                "is_active", a.is_active);
    }

    private boolean emailTaken(String email, int exceptId) {
        for (Account a : d.accounts) {
            if (a.id != exceptId && email.equalsIgnoreCase(a.email)) {
                return true;
            }
        }
        return false;
    }

    /** A random 4-digit code (1000-9999: the app's code screen drops leading zeros), unlike the old one. */
    private String newCode(String old) {
        String code;
        do {
            code = String.valueOf(1000 + random.nextInt(9000));
        } while (code.equals(old));
        return code;
    }

    /** ".png" or ".jpg" by the image's first bytes, else null. */
    private static String type(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return ".png";
        }
        return b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? ".jpg" : null;
    }

    private String store(Account a, String kind, byte[] bytes) {
        String name = "user" + a.id + "_" + kind + "_" + hex(6) + type(bytes);
        uploads.put(name, bytes);
        return name;
    }

    private void send(String to, String kind, String text) throws IOException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), StandardCharsets.UTF_8)) {
            w.write(to + "\t" + kind + "\t" + text.replace("\t", " ").replace("\r", " ").replace("\n", " ") + "\n");
        }
        System.out.println("outbox: " + to + " " + kind + " " + text);
    }

    private void writeTokens() throws IOException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tokensFile), StandardCharsets.UTF_8)) {
            for (Map.Entry<Integer, String[]> e : tokens.entrySet()) {
                w.write(e.getKey() + "\t" + e.getValue()[0] + "\t" + e.getValue()[1] + "\n");
            }
        }
    }

    private Account account(int id) {
        for (Account a : d.accounts) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Account user(int id) {
        Account a = account(id);
        return a != null && "user".equals(a.type) ? a : null;
    }

    private Account provider(int id) {
        Account a = account(id);
        return a != null && "provider".equals(a.type) ? a : null;
    }

    private Order order(int id) {
        for (Order o : d.orders) {
            if (o.order_id == id) {
                return o;
            }
        }
        return null;
    }

    private City city(int id) {
        for (City c : d.cities) {
            if (c.city_id == id) {
                return c;
            }
        }
        return null;
    }

    private Proff proff(int id) {
        for (Proff x : d.professions) {
            if (x.proff_id == id) {
                return x;
            }
        }
        return null;
    }

    private Offer offer(String code) {
        for (Offer x : d.offers) {
            if (x.offer_code.equalsIgnoreCase(code.trim())) {
                return x;
            }
        }
        return null;
    }

    private Fav fav(int userId, int providerId) {
        for (Fav f : d.favourites) {
            if (f.user_id == userId && f.provider_id == providerId) {
                return f;
            }
        }
        return null;
    }

    private static String name(Account a) {
        return a == null ? "" : a.firstname + " " + (a.lastname == null ? "" : a.lastname);
    }

    private static String rate(Account a) {
        return String.format(Locale.US, "%.1f", a.rate);
    }

    /** 150 -> "150", 135.5 -> "135.5". */
    private static String money(double v) {
        if (v == Math.rint(v)) {
            return String.valueOf((long) v);
        }
        return String.format(Locale.US, "%.2f", v).replaceAll("0+$", "");
    }

    /** text in format "in" (strict, whole text) re-written in format "out", or null. */
    private static String normal(String text, String in, String out) {
        SimpleDateFormat f = new SimpleDateFormat(in, Locale.US);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = f.parse(text, pos);
        return date == null || pos.getIndex() != text.length() ? null : new SimpleDateFormat(out, Locale.US).format(date);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    private String t(String en, String arabic) {
        return ar ? arabic : en;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String orNull(String v) {
        return v.isEmpty() ? null : v;
    }

    private static Map<String, Object> data(Object data) {
        return obj("status", "1", "message", "", "data", data);
    }

    private static Map<String, Object> ok(String message) {
        return obj("status", "1", "message", message);
    }

    private static Map<String, Object> fail(String message) {
        return obj("status", "0", "message", message);
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
