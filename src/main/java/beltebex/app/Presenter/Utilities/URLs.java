/*
 * Holds the web-service endpoint addresses as constants and provides one image-encoding helper.
 * Every endpoint is built from the base URL plus "api/" plus the endpoint name. Uploaded images
 * are read under "public/upload/" on the same base. The endpoints cover accounts, bookings,
 * providers, reviews, favourites, payments and balances. Changing URL moves every endpoint and the
 * image path together, since all derive from it at class initialization.
 */
package beltebex.app.Presenter.Utilities;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class URLs {

    /**
     * Ends with a slash, so the suffixes below join without adding one.
     */
    public static final String URL = "https://service-host.example/";

    public static final String apiURL = URL+"api/";
    /**
     * Image file names returned by the service are appended to this prefix to form a full image
     * address.
     */
    public static final String imageURL = URL+"public/upload/";

    public static final String RegisterUser = apiURL+"RegisterUser";
    public static final String ConfirmRegister = apiURL+"ConfirmRegister";
    public static final String ResendCode = apiURL+"ResendCode";
    public static final String LoginUser = apiURL+"LoginUser";

    public static final String LoginProvider = apiURL+"LoginProvider";

    public static final String EditUserProfile = apiURL+"EditUserProfile";
    public static final String EditUserPassword = apiURL+"EditUserPassword";

    public static final String ForgetPassword = apiURL+"ForgetPassword";
    public static final String ViewProvider = apiURL+"ViewProvider";
    public static final String GetCity = apiURL+"GetCity";

    public static final String GetTerms = apiURL+"GetTerms";
    public static final String GetFaq = apiURL+"GetFaq";
    public static final String GetPrices = apiURL+"GetPrices";

    public static final String UserBookingHistory = apiURL+"UserBookingHistory";
    public static final String GetOrderDetails = apiURL+"GetOrderDetails";

    public static final String BookService = apiURL+"BookService";
    public static final String ProviderApplication = apiURL+"ProviderApplication";

    public static final String GetMainProfessions = apiURL+"GetMainProfessions";

    public static final String GetSubProfessions = apiURL+"GetSubProfessions";



    public static final String GetPackages = apiURL+"GetPackages";

    public static final String GetSettings = apiURL+"GetSettings";


    public static final String ChangeBookingStatusByUser = apiURL+"ChangeBookingStatusByUser";
    public static final String Review = apiURL+"Review";
    public static final String  UserBookReschedule = apiURL+"UserBookReschedule";





    public static final String ProviderBookingHistory = apiURL+"ProviderBookingHistory";
    public static final String GetBookingWaitingProviders = apiURL+"GetBookingWaitingProviders";
    public static final String  AcceptProviderOffer   = apiURL+"AcceptProviderOffer";
    public static final String  SetToken   = apiURL+"SetToken";
    public static final String  RemoveToken   = apiURL+"removeToken";
    public static final String  UserActiveWaitingBookings   = apiURL+"UserActiveWaitingBookings";
    public static final String  ProviderActiveWaitingBookings   = apiURL+"ProviderActiveWaitingBookings";
    public static final String  checkBookAvailability = apiURL+"checkBookAvailability";
    public static final String  GetWaitingBooking   = apiURL+"GetWaitingBooking";

    public static final String  ContactUs   = apiURL+"ContactUs";
    public static final String AddToFavourites = apiURL+"AddToFavourites";
    public static final String RemoveFavourite = apiURL+"RemoveFavourite";

    public static final String GetMyFavourites = apiURL+"GetMyFavourites";

    public static final String HowHeardAbout = apiURL+"HowHeardAbout";


    public static final String GetProviderProffs = apiURL+"GetProviderProffs";

    public static final String  PrepareTheCheckout = apiURL+"PrepareTheCheckout";

    public static final String GetUserReviews = apiURL+"GetUserReviews";

    public static final  String CheckPromoCode= apiURL+"CheckPromoCode";


    public static final String makeOrderPaid = apiURL+"makeOrderPaid";

    public static final String  offerProviderToBooking = apiURL+"offerProviderToBooking";


    public static final String providerBalance = apiURL+"providerBalance";
    public static final String providerBalanceReport = apiURL+"providerBalanceReport";




    /**
     * Returns an empty string for a null bitmap. Otherwise it returns the bitmap as PNG bytes in
     * Base64.
     */
    public static String encodeToBase64(Bitmap image) {
        String imageEncoded = "";
        if (image != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();
            // NO_WRAP produces one unbroken line with no newline characters, so the string can go
            // in a request field as is.
            imageEncoded = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        }

        return imageEncoded;
    }


}
