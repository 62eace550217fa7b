package com.telrolia.module_contacts.debug;

import utils.ScreenUtils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.didi.drouter.router.l_2;
import com.didi.drouter.router.o_2;
import com.telrolia.module_contacts.R;

public class ContactsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen setup runs before the layout is set.
        ScreenUtils.setupScreen(this);
        setContentView(R.layout.activity_contacts);
        M2.a_2.b("/contacts/entry")
                .s(this, new o_2() {
                    @Override
                    public void a(l_2 response) {
                        Fragment fragment = response.k();
                        // The fragment is attached only when the response provides one; otherwise
                        // the container stays empty.
                        if (fragment != null) {
                            getSupportFragmentManager().p().b(R.id.activity_contacts_fragment, fragment).j();
                        }
                    }
                });
    }
}
