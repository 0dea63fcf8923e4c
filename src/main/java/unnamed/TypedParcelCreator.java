package unnamed;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.internal.cast.zzfm;
import com.google.android.gms.internal.cast.zzfw;
import com.google.android.gms.internal.cast.zzgc;
import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzao;
import com.google.android.gms.wearable.internal.zzea;
import com.google.android.gms.wearable.internal.zzef;
import com.google.android.gms.wearable.internal.zzel;
import com.google.android.gms.wearable.internal.zzen;
import com.google.android.gms.wearable.internal.zzep;
import com.google.android.gms.wearable.internal.zzer;
import com.google.android.gms.wearable.internal.zzet;
import com.google.android.gms.wearable.internal.zzew;
import com.google.android.gms.wearable.internal.zzey;
import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzfa;
import com.google.android.gms.wearable.internal.zzfb;
import com.google.android.gms.wearable.internal.zzfd;
import com.google.android.gms.wearable.internal.zzff;
import com.google.android.gms.wearable.internal.zzfh;
import com.google.android.gms.wearable.internal.zzfj;
import com.google.android.gms.wearable.internal.zzfl;
import com.google.android.gms.wearable.internal.zzfn;
import com.google.android.gms.wearable.internal.zzfp;
import com.google.android.gms.wearable.internal.zzfr;
import com.google.android.gms.wearable.internal.zzft;
import com.google.android.gms.wearable.internal.zzfv;
import com.google.android.gms.wearable.internal.zzfx;
import com.google.android.gms.wearable.internal.zzfz;
import com.google.android.gms.wearable.internal.zzgb;
import com.google.android.gms.wearable.internal.zzgd;
import com.google.android.gms.wearable.internal.zzib;
import com.google.android.gms.wearable.internal.zzih;
import com.google.android.gms.wearable.zzg;
import com.google.android.gms.wearable.zzi;

import java.util.ArrayList;

// One creator shared by several parcelable types; the type byte selects which one is read or allocated.
public final class TypedParcelCreator implements Parcelable.Creator {
    public final byte type;

    public TypedParcelCreator(byte type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        byte type = this.type;
        byte[] bytes = null;
        IBinder binder = null;
        zzib itemParcel = null;
        zzef entryParcel = null;
        zzea resultParcel = null;
        ConnectionConfiguration[] configurations = null;
        ConnectionConfiguration configuration = null;
        zzao infoParcel = null;
        zzih[] itemArray = null;
        ParcelFileDescriptor descriptor = null;
        String text = null;
        ArrayList list = null;
        int intValue = 0;
        switch (type) {
            case 0:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0001') {
                            if (fieldId != '\u0002') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            flag = ParcelReader.readBoolean(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzel(intValue, flag);
                }
            case 1:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                if (fieldId != '\u0004') {
                                    ParcelReader.skipField(parcel, header);
                                    continue;
                                }
                                itemArray = (zzih[]) ParcelReader.createTypedArray(parcel, header, zzih.CREATOR);
                                continue;
                            }
                            flag = ParcelReader.readBoolean(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzen(intValue, flag, itemArray);
                }
            case 2:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            infoParcel = (zzao) ParcelReader.createParcelable(parcel, header, zzao.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzep(intValue, infoParcel);
                }
            case 3:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            descriptor = (ParcelFileDescriptor) ParcelReader.createParcelable(parcel, header,
                                    ParcelFileDescriptor.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzer(intValue, descriptor);
                }
            case 4:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                if (fieldId != '\u0004') {
                                    ParcelReader.skipField(parcel, header);
                                    continue;
                                }
                                flag = ParcelReader.readBoolean(parcel, header);
                                continue;
                            }
                            descriptor = (ParcelFileDescriptor) ParcelReader.createParcelable(parcel, header,
                                    ParcelFileDescriptor.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzet(intValue, descriptor, flag);
                }
            case 5:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            flag = ParcelReader.readBoolean(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzew(intValue, flag);
                }
            case 6:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    boolean secondFlag = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                if (fieldId != '\u0004') {
                                    ParcelReader.skipField(parcel, header);
                                    continue;
                                }
                                secondFlag = ParcelReader.readBoolean(parcel, header);
                                continue;
                            }
                            flag = ParcelReader.readBoolean(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzey(intValue, flag, secondFlag);
                }
            case 7:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            flag = ParcelReader.readBoolean(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfa(intValue, flag);
                }
            case 8:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag15 = true;
                    boolean flag17 = true;
                    String text2 = null;
                    String text3 = null;
                    String text8 = null;
                    String text10 = null;
                    String text11 = null;
                    ArrayList list13 = null;
                    zzi object16 = null;
                    zzg object18 = null;
                    int number4 = 0;
                    int number5 = 0;
                    boolean flag6 = false;
                    boolean flag7 = false;
                    boolean flag9 = false;
                    int number12 = 0;
                    boolean flag14 = false;
                    int number19 = 0;
                    int number20 = 0;
                    boolean flag21 = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        switch ((char) header) {
                            case '\u0002':
                                text2 = ParcelReader.readString(parcel, header);
                                continue;
                            case '\u0003':
                                text3 = ParcelReader.readString(parcel, header);
                                continue;
                            case '\u0004':
                                number4 = ParcelReader.readInt(parcel, header);
                                continue;
                            case '\u0005':
                                number5 = ParcelReader.readInt(parcel, header);
                                continue;
                            case '\u0006':
                                flag6 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            case '\u0007':
                                flag7 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            case '\b':
                                text8 = ParcelReader.readString(parcel, header);
                                continue;
                            case '\t':
                                flag9 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            case '\n':
                                text10 = ParcelReader.readString(parcel, header);
                                continue;
                            case '\u000b':
                                text11 = ParcelReader.readString(parcel, header);
                                continue;
                            case '\f':
                                number12 = ParcelReader.readInt(parcel, header);
                                continue;
                            case '\r':
                                list13 = ParcelReader.createStringList(parcel, header);
                                continue;
                            case '\u000e':
                                flag14 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            case '\u000f':
                                flag15 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            case '\u0010':
                                object16 = (zzi) ParcelReader.createParcelable(parcel, header, zzi.CREATOR);
                                continue;
                            case '\u0011':
                                flag17 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            case '\u0012':
                                object18 = (zzg) ParcelReader.createParcelable(parcel, header, zzg.CREATOR);
                                continue;
                            case '\u0013':
                                number19 = ParcelReader.readInt(parcel, header);
                                continue;
                            case '\u0014':
                                number20 = ParcelReader.readInt(parcel, header);
                                continue;
                            case '\u0015':
                                flag21 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            default:
                                ParcelReader.skipField(parcel, header);
                                continue;
                        }
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new ConnectionConfiguration(text2, text3, number4, number5, flag6, flag7, text8, flag9,
                            text10, text11, number12, list13, flag14, flag15, object16, flag17, object18, number19,
                            number20, flag21);
                }
            case 9:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            text = ParcelReader.readString(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfb(intValue, text);
                }
            case 10:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            configuration = (ConnectionConfiguration) ParcelReader.createParcelable(parcel, header,
                                    ConnectionConfiguration.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfd(intValue, configuration);
                }
            case 11:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            configurations = (ConnectionConfiguration[]) ParcelReader.createTypedArray(parcel, header,
                                    ConnectionConfiguration.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzff(intValue, configurations);
                }
            case 12:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            list = ParcelReader.createTypedArrayList(parcel, header, zzib.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfh(intValue, list);
                }
            case 13:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            resultParcel = (zzea) ParcelReader.createParcelable(parcel, header, zzea.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfj(intValue, resultParcel);
                }
            case 14:
                {
                    int end = ParcelReader.readHeader(parcel);
                    byte[] data = null;
                    ArrayList values = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0001') {
                            if (fieldId != '\u0002') {
                                if (fieldId != '\u0003') {
                                    ParcelReader.skipField(parcel, header);
                                    continue;
                                }
                                values = ParcelReader.readList(parcel, header);
                                continue;
                            }
                            data = ParcelReader.createByteArray(parcel, header);
                            continue;
                        }
                        text = ParcelReader.readString(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfm(text, data, values);
                }
            case 15:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            text = ParcelReader.readString(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfl(intValue, text);
                }
            case 16:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0001') {
                            if (fieldId != '\u0002') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            entryParcel = (zzef) ParcelReader.createParcelable(parcel, header, zzef.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfn(intValue, entryParcel);
                }
            case 17:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0001') {
                            if (fieldId != '\u0002') {
                                if (fieldId != '\u0003') {
                                    ParcelReader.skipField(parcel, header);
                                    continue;
                                }
                                flag = ParcelReader.readBoolean(parcel, header);
                                continue;
                            }
                            intValue = ParcelReader.readBoolean(parcel, header) ? 1 : 0;
                            continue;
                        }
                        list = ParcelReader.createTypedArrayList(parcel, header, zzfm.CREATOR);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new com.google.android.gms.internal.cast.zzfn(list, intValue != 0, flag);
                }
            case 18:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0001') {
                            if (fieldId != '\u0002') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            list = ParcelReader.createTypedArrayList(parcel, header, zzef.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfp(intValue, list);
                }
            case 19:
                {
                    int end = ParcelReader.readHeader(parcel);
                    int number = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            number = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readBoolean(parcel, header) ? 1 : 0;
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new com.google.android.gms.internal.cast.zzfp(number, intValue != 0);
                }
            case 20:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            descriptor = (ParcelFileDescriptor) ParcelReader.createParcelable(parcel, header,
                                    ParcelFileDescriptor.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfr(intValue, descriptor);
                }
            case 21:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        ParcelReader.skipField(parcel, parcel.readInt());
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzft();
                }
            case 22:
                {
                    int end = ParcelReader.readHeader(parcel);
                    ArrayList secondList = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0001') {
                            if (fieldId != '\u0002') {
                                if (fieldId != '\u0003') {
                                    ParcelReader.skipField(parcel, header);
                                    continue;
                                }
                                secondList = ParcelReader.createStringList(parcel, header);
                                continue;
                            }
                            list = ParcelReader.createStringList(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfv(list, secondList, intValue);
                }
            case 23:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    int number = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                if (fieldId != '\u0004') {
                                    ParcelReader.skipField(parcel, header);
                                    continue;
                                }
                                number = ParcelReader.readInt(parcel, header);
                                continue;
                            }
                            flag = ParcelReader.readBoolean(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readBoolean(parcel, header) ? 1 : 0;
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfw(number, intValue != 0, flag);
                }
            case 24:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            itemParcel = (zzib) ParcelReader.createParcelable(parcel, header, zzib.CREATOR);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfx(intValue, itemParcel);
                }
            case 25:
                {
                    int end = ParcelReader.readHeader(parcel);
                    IntentFilter[] filters = null;
                    String firstText = null;
                    String secondText = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                if (fieldId != '\u0004') {
                                    if (fieldId != '\u0005') {
                                        ParcelReader.skipField(parcel, header);
                                        continue;
                                    }
                                    secondText = ParcelReader.readString(parcel, header);
                                    continue;
                                }
                                firstText = ParcelReader.readString(parcel, header);
                                continue;
                            }
                            filters = (IntentFilter[]) ParcelReader.createTypedArray(parcel, header,
                                    IntentFilter.CREATOR);
                            continue;
                        }
                        binder = ParcelReader.readBinder(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzf(binder, filters, firstText, secondText);
                }
            case 26:
                {
                    int end = ParcelReader.readHeader(parcel);
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            text = ParcelReader.readString(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzfz(intValue, text);
                }
            case 27:
                {
                    int end = ParcelReader.readHeader(parcel);
                    int number = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0001') {
                            if (fieldId != '\u0002') {
                                if (fieldId != '\u0003') {
                                    ParcelReader.skipField(parcel, header);
                                    continue;
                                }
                                bytes = ParcelReader.createByteArray(parcel, header);
                                continue;
                            }
                            number = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzgb(bytes, intValue, number);
                }
            case 28:
                {
                    int end = ParcelReader.readHeader(parcel);
                    ArrayList list4 = null;
                    String text6 = null;
                    int number2 = 0;
                    boolean flag3 = false;
                    int number5 = 0;
                    boolean flag7 = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        switch ((char) header) {
                            case '\u0002':
                                number2 = ParcelReader.readInt(parcel, header);
                                continue;
                            case '\u0003':
                                flag3 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            case '\u0004':
                                list4 = ParcelReader.createStringList(parcel, header);
                                continue;
                            case '\u0005':
                                number5 = ParcelReader.readInt(parcel, header);
                                continue;
                            case '\u0006':
                                text6 = ParcelReader.readString(parcel, header);
                                continue;
                            case '\u0007':
                                flag7 = ParcelReader.readBoolean(parcel, header);
                                continue;
                            default:
                                ParcelReader.skipField(parcel, header);
                                continue;
                        }
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzgc(number2, flag3, list4, number5, text6, flag7);
                }
            default:
                {
                    int end = ParcelReader.readHeader(parcel);
                    boolean flag = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char fieldId = (char) header;
                        if (fieldId != '\u0001') {
                            if (fieldId != '\u0002') {
                                ParcelReader.skipField(parcel, header);
                                continue;
                            }
                            flag = ParcelReader.readBoolean(parcel, header);
                            continue;
                        }
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                    ParcelReader.validateHeader(parcel, end);
                    return new zzgd(intValue, flag);
                }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (type) {
            case 0:
                return new zzel[size];
            case 1:
                return new zzen[size];
            case 2:
                return new zzep[size];
            case 3:
                return new zzer[size];
            case 4:
                return new zzet[size];
            case 5:
                return new zzew[size];
            case 6:
                return new zzey[size];
            case 7:
                return new zzfa[size];
            case 8:
                return new ConnectionConfiguration[size];
            case 9:
                return new zzfb[size];
            case 10:
                return new zzfd[size];
            case 11:
                return new zzff[size];
            case 12:
                return new zzfh[size];
            case 13:
                return new zzfj[size];
            case 14:
                return new zzfm[size];
            case 15:
                return new zzfl[size];
            case 16:
                return new zzfn[size];
            case 17:
                return new com.google.android.gms.internal.cast.zzfn[size];
            case 18:
                return new zzfp[size];
            case 19:
                return new com.google.android.gms.internal.cast.zzfp[size];
            case 20:
                return new zzfr[size];
            case 21:
                return new zzft[size];
            case 22:
                return new zzfv[size];
            case 23:
                return new zzfw[size];
            case 24:
                return new zzfx[size];
            case 25:
                return new zzf[size];
            case 26:
                return new zzfz[size];
            case 27:
                return new zzgb[size];
            case 28:
                return new zzgc[size];
            default:
                return new zzgd[size];
        }
    }
}
