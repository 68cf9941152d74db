/*
 * Static helpers that route tapped links to the right screen or system app and turn the last path
 * segment of an app link into an id. Web links open in WebActivity; other schemes go to the system
 * viewer, dial pad or mail app. Tribe, wall-post and deep links pass the decoded segment on. The
 * decoder reads the segment two characters at a time, keyed by the SHA-1 hex of a fixed key.
 * getUserStoryCount fetches a shared story and opens it when the API reports status 1.
 */
package fm.breakout.app.restapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.net.MailTo;

import fm.breakout.app.ShareWallPostActivity;
import fm.breakout.app.Share_Story_ViewActivity;
import fm.breakout.app.WebActivity;
import fm.breakout.app.models.Share_story;
import fm.breakout.app.tribe.DetailsTribeActivity;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Link_Click {

    /**
     * Takes the text after the last slash, or the whole input when there is none, and decodes it.
     * Any exception, such as a null input, yields "".
     */
    public static String Link_a(String input) {
        String id = "";
        try {
            id = input.substring(input.lastIndexOf("/") + 1);
            id = decryptStringWithKey(id, "hakunamatata2021");
        } catch (Exception e) {
            e.printStackTrace();
            id = "";
        }
        return id;
    }


    public static void Link_Check(String url, Context context) {
        try {
            // Only http and https open inside WebActivity. Every other scheme is handed to the
            // system as ACTION_VIEW, and a missing handler is only logged.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                addLinkOpen(url,context);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addLinkOpen(String urll, Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WebUrl", urll);
        context.startActivity(intent);

    }

    public static void Link_tb(String url, Context context) {
        try {
            // The refresh flag is set before the tribe screen opens.
            Utils.setIBooleanPref(context, Utils.Tribe_Refresh,true);
            Intent intent = new Intent(context, DetailsTribeActivity.class);
            intent.putExtra("tribeID",  Link_a(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Link_w(String url, Context context) {
        try {
            Intent intent = new Intent(context, ShareWallPostActivity.class);
            intent.putExtra("ShareWallPostId", Link_a(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Link_tel(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            // The new-task flag lets this start the dialer from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Link_mailto(String url, Context context) {
        try {
            MailTo mt = MailTo.parse(url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
            intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            // CC is added as an array only when the mailto link has one.
            intent.putExtra(Intent.EXTRA_CC,  mt.getCc() == null ? null : new String[]{mt.getCc()});
            intent.putExtra(Intent.EXTRA_TEXT,  mt.getBody());
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getDeepLinkData(String url, Activity activity) {
        try {
            // Same extraction and decoding as Link_a, but the id goes to DeepLinkDatas to load the
            // event.
            String id = url.substring(url.lastIndexOf("/") + 1);
            id = decryptStringWithKey(id, "hakunamatata2021");
            DeepLinkDatas dp = new DeepLinkDatas(activity);
            dp.breakoutEvent(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The call is queued and its result handled in the callbacks, so this method returns before
     * the story arrives.
     */
    public static void getUserStoryCount(int storyID, Context act) {

        CallApi api = ApiClient.getClient().create(CallApi.class);
        String token = Utils.getStringPref(act, Utils.access_token);
        Call<Share_story> call = api.getShareStory(ApiClient.API_ENV, token, storyID);
        call.enqueue(new Callback<Share_story>() {
            @Override
            public void onResponse(Call<Share_story> call, Response<Share_story> response) {
                if (!response.isSuccessful()) {
                    String error = "";
                    try {
                        error = "" + response.errorBody().string();
                        JSONObject jObj = new JSONObject(error);
                        // A 400 error body shows its storyId message as a toast. Other codes show
                        // nothing, and unreadable bodies are only logged.
                        if (jObj.getInt("error_code") == 400) {
                            JSONObject JsonErr = jObj.getJSONObject("errors");
                            Toast.makeText(act, JsonErr.getString("storyId"), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Share_story s = response.body();
                    if (s != null) {
                        // Only status 1 opens the viewer; any other status or a null body shows
                        // nothing.
                        if (s.getStatus() == 1) {
                            Share_story.Share_story_Data shareData = s.getShare_story_data();
                            Intent ia = new Intent(act, Share_Story_ViewActivity.class);
                            ia.putExtra("Share_Story", shareData);
                            act.startActivity(ia);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<Share_story> call, Throwable t) {
                call.cancel();
            }
        });


    }

    /**
     * Returns "" for odd-length input, since characters are consumed in pairs. Each pair is
     * reversed, read as a base-36 number, and lowered by the code of the next character of the
     * key's SHA-1 hex, which cycles every 40 characters. For example, with key character '0' (code
     * 48), "b2" reverses to "2b", which is 2*36+11 = 83, and 83-48 = 35 gives '#'.
     */
    public static String decryptStringWithKey(String input, String key) {
        String output = "";
        int inputlen = input.length();
        if (inputlen % 2 != 0) {
            output = "";
            return output;
        }
        String crypt_key = getSha1Hex(key);
        int crypt_keylen = crypt_key.length();

        int X = 0, i = 0;
        while (i < inputlen) {
            int D, E;
            String B = input.substring(i, i + 2);
            B = reverseString(B);
            String A = "";
            i += 2;

            if (B == "") {
                continue;
            }
            // Converting base 36 to hex and parsing that as hex yields the pair's base-36 value as
            // an int.
            B = base_convert(B, 36, 16);
            A = "" + Integer.parseInt(B, 16);

            // X wraps to 0 once every key character has been used.
            if (X == crypt_keylen) {
                X = 0;
            }

            E = ord(crypt_key.substring(X, X + 1));
            X++;
            D = Integer.parseInt(A) - E;
            output += Character.toString ((char)D);
        }

        return output;
    }

    public static String base_convert(String input, int fromBase, int toBase) {
        String output = "";
        BigInteger i = new BigInteger(input, fromBase);
        output = i.toString(toBase);
        return output;
    }

    public static int ord(String str) {
        // Returns the first UTF-8 byte as an unsigned value from 0 to 255, or 0 for an empty
        // string; for the hex digits used above this is their ASCII code.
        return str.length() > 0 ? (str.getBytes(StandardCharsets.UTF_8)[0] & 0xFF) : 0;
    }

    public static String getSha1Hex(String clearString) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(clearString.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = messageDigest.digest();
            StringBuilder buffer = new StringBuilder();
            for (byte b : bytes) {
                // Adding 0x100 forces three hex digits, and dropping the first leaves a
                // zero-padded pair. For example, byte 0x0a becomes "10a" and then "0a", so 20
                // digest bytes give 40 characters.
                buffer.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return buffer.toString();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses by character; for the two-character pairs above this swaps them.
     */
    public static String reverseString(String str) {
        char[] input = str.toCharArray();
        String reverse = "";

        for (int i = input.length - 1; i >= 0; i--) {
            reverse += input[i];
        }

        return reverse;
    }
}
