/*
 * Builds a word list in memory. getProfanityListAll appends a fixed set of words to the instance's
 * ArrayList and returns that same list, while getProfanityList and setProfanityList read or
 * replace the list directly. Nothing is loaded until getProfanityListAll runs, so a fresh object's
 * getProfanityList returns an empty list. The list keeps entries exactly as written, mixing
 * capitalized and lower-case forms, and does no matching itself.
 */
package fm.breakout.app.models;

import java.util.ArrayList;

public class ProfanityList {

    /**
     * Package-private and not final; starts empty and is the same object both getters return, so
     * every caller holding it shares one list.
     */
    ArrayList<String> profanityList=new ArrayList<>();


    /**
     * Adds nothing; the words are added only by getProfanityListAll.
     */
    public ProfanityList() {
    }

    /**
     * Appends rather than rebuilds, so each call adds the whole set again: after two calls every
     * word appears twice and the list is twice as long. A single copy requires calling it once per
     * instance.
     */
    public ArrayList<String> getProfanityListAll() {
        // Capitalized entries are added first; ArrayList keeps insertion order, so they occupy the
        // front of the list.
        profanityList.add("AssMonkey");

        profanityList.add("Assface");

        profanityList.add("Biatch");
        profanityList.add("BlowJob");

        profanityList.add("CarpetMuncher");

        profanityList.add("Clit");



        profanityList.add("Cock");
        profanityList.add("CockSucker");


        profanityList.add("Ekrem");
        profanityList.add("Ekto");

        profanityList.add("Felcher");
        profanityList.add("Flikker");
        profanityList.add("Fotze");
        profanityList.add("Fu");
        profanityList.add("FudgePacker");

        profanityList.add("Fuka");
        profanityList.add("Fuken");
        profanityList.add("Fukin");
        profanityList.add("Fukk");
        profanityList.add("Fukkah");
        profanityList.add("Fukken");
        profanityList.add("Fukker");
        profanityList.add("Fukkin");
        profanityList.add("Goddamned");
        profanityList.add("Huevon");
        profanityList.add("Kurac");
        profanityList.add("Lesbian");

        profanityList.add("Lezzian");
        profanityList.add("Lipshits");
        profanityList.add("Lipshitz");


        profanityList.add("MothaFucker");

        profanityList.add("MothaFukerMothaFkah");
        profanityList.add("MothaFukker");


        profanityList.add("MotherFucker");
        profanityList.add("MotherFukah");
        profanityList.add("MotherFuker");
        profanityList.add("MotherFukkah");
        profanityList.add("MotherFukker");
        profanityList.add("MuthaFucker");
        profanityList.add("MuthaFukah");
        profanityList.add("MuthaFuker");
        profanityList.add("MuthaFukkah");
        profanityList.add("MuthaFukker");




        profanityList.add("Phuc");
        profanityList.add("Phuck");
        profanityList.add("Phuk");
        profanityList.add("Phuker");
        profanityList.add("Phukker");

        profanityList.add("Poonani");



        profanityList.add("Shitty");
        profanityList.add("Shity");
        profanityList.add("Sht");
        profanityList.add("Shyt");
        profanityList.add("Shyte");
        profanityList.add("Shytty");

        profanityList.add("Skanky");
        profanityList.add("Slutty");

        // Lower-case entries follow. ArrayList.contains uses String.equals, which is
        // case-sensitive, so "Fuck" is not found even though "fuck" is listed; a case-insensitive
        // check needs both sides lower-cased first.
        profanityList.add("ahole");
        profanityList.add("amcik");
        profanityList.add("andskota");
        profanityList.add("anus");
        profanityList.add("arschloch");
        profanityList.add("arse");
        profanityList.add("ash0le");
        profanityList.add("ash0les");
        profanityList.add("asholes");
        profanityList.add("ass");
        profanityList.add("assh0le");
        profanityList.add("assh0lez");
        profanityList.add("asshole");
        profanityList.add("assholes");
        profanityList.add("assholz");
        profanityList.add("assrammer");
        profanityList.add("asswipe");
        profanityList.add("ayir");
        profanityList.add("azzhole");
        profanityList.add("b00bs");
        profanityList.add("b17ch");
        profanityList.add("b1tch");
        profanityList.add("bassterds");

        profanityList.add("bastard");
        profanityList.add("bastards");
        profanityList.add("bastardz");
        profanityList.add("basterds");
        profanityList.add("basterd");
        profanityList.add("bc");
        profanityList.add("bi7c");
        profanityList.add("bic");
        profanityList.add("bitch");
        profanityList.add("bitche");

        profanityList.add("boffing");
        profanityList.add("boiolas");

        profanityList.add("bollock");
        profanityList.add("boobs");
        profanityList.add("breasts");
        profanityList.add("btch");
        profanityList.add("buceta");
        profanityList.add("bullshit");
        profanityList.add("butthole");
        profanityList.add("buttpirate");
        profanityList.add("buttwipe");
        profanityList.add("c0ck");
        profanityList.add("c0cks");
        profanityList.add("c0k");
        profanityList.add("cabron");
        profanityList.add("cawk");
        profanityList.add("cawkscazzo");
        profanityList.add("chink");
        profanityList.add("chraa");
        profanityList.add("chuj");
        profanityList.add("cipa");
        profanityList.add("clits");
        profanityList.add("cnts");
        profanityList.add("cntz");
        profanityList.add("cockhead");
        profanityList.add("cocks");
        profanityList.add("crap");
        profanityList.add("cum");
        profanityList.add("cunt");
        profanityList.add("cunts");
        profanityList.add("cuntz");
        profanityList.add("d4mn");
        profanityList.add("damn");
        profanityList.add("daygo");
        profanityList.add("dego");
        profanityList.add("dick");
        profanityList.add("dike");
        profanityList.add("dild0");
        profanityList.add("dild0s");
        profanityList.add("dildo");
        profanityList.add("dildos");
        profanityList.add("dilld0");
        profanityList.add("dilld0s");
        profanityList.add("dirsa");

        profanityList.add("dominatricks");
        profanityList.add("dominatrics");
        profanityList.add("dominatrix");
        profanityList.add("dupa");
        profanityList.add("dyke");

        profanityList.add("dziwka");
        profanityList.add("ejackulate");
        profanityList.add("ejakulate");
        profanityList.add("enculer");
        profanityList.add("enema");
        profanityList.add("faen");
        profanityList.add("fag");
        profanityList.add("fag1t");
        profanityList.add("faget");
        profanityList.add("fagg1t");
        profanityList.add("faggit");
        profanityList.add("faggot");
        profanityList.add("fagit");
        profanityList.add("fags");
        profanityList.add("fagz");
        profanityList.add("faig");
        profanityList.add("faigs");

        profanityList.add("fanculo");
        profanityList.add("fanny");
        profanityList.add("fart");
        profanityList.add("fatass");
        profanityList.add("fcuk");
        profanityList.add("feces");
        profanityList.add("feg");
        profanityList.add("ficken");
        profanityList.add("fitt");
        profanityList.add("flipping");
        profanityList.add("foreskin");

        profanityList.add("fuchah");
        profanityList.add("fuck");
        profanityList.add("fucka");
        profanityList.add("fucker");
        profanityList.add("fuckin");
        profanityList.add("fucking");
        profanityList.add("fucks");
        profanityList.add("fuk");
        profanityList.add("fukah");
        profanityList.add("fuker");
        profanityList.add("fukka");
        profanityList.add("futkretzn");

        profanityList.add("fux0r");
        profanityList.add("g00k");
        profanityList.add("gey");
        profanityList.add("gay");
        profanityList.add("gays");
        profanityList.add("gayboy");
        profanityList.add("gaygirl");
        profanityList.add("gook");
        profanityList.add("guiena");
        profanityList.add("h00r");
        profanityList.add("h0ar");
        profanityList.add("h0r");
        profanityList.add("h0re");
        profanityList.add("h4x0r");
        // ArrayList.contains scans entries one by one, so lookup time grows with the list length,
        // and repeated loading makes the list longer.
        profanityList.add("hell");
        profanityList.add("hells");
        profanityList.add("helvete");


        // Returns the field, not a copy, so removing or adding entries through the result changes
        // this object's list.
        return profanityList;
    }

    /**
     * Returns the current contents, which stay empty until getProfanityListAll or setProfanityList
     * has run.
     */
    public ArrayList<String> getProfanityList() {
        return profanityList;
    }

    /**
     * Replaces the reference. A later getProfanityListAll appends into the supplied list, changing
     * the caller's own list, and a null argument makes that call throw NullPointerException at the
     * first add.
     */
    public void setProfanityList(ArrayList<String> profanityList) {
        this.profanityList = profanityList;
    }
}
